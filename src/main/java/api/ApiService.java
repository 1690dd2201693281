package api;

import a.o_2;

import p.a_2;

import retrofit2.Call;

/**
 * Every endpoint is a POST (per the annotation) taking one body parameter and returning the same
 * response type, so ApiRequester.request2 can run any of them.
 */
public interface ApiService
{
	/**
	 * Paths are relative to the base URL chosen in ServiceFactory.
	 */
	@p.o_2("ixrotia/auth/certify/makeAuthenticator")
	Call<o_2> certifyMakeAuthenticator(@a_2 o_2 params);
	@p.o_2("common/personOriginalText")
	Call<o_2> personOriginalText(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/business/issue/certIssue")
	Call<o_2> businessIssueCertIssue(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/business/issue/certIssueTargetVerifyList")
	Call<o_2> businessIssueCertIssueTargetVerifyList(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/issue/certDisuse")
	Call<o_2> issueCertDisuse(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/issue/certIssue")
	Call<o_2> issueCertIssue(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/issue/issueChallenge")
	Call<o_2> issueIssueChallenge(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/business/disuse/certDisuseOriginalText")
	Call<o_2> businessDisuseCertDisuseOriginalText(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/pc/makeAuthenticator")
	Call<o_2> pcMakeAuthenticator(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/issue/certDisuseOriginalText")
	Call<o_2> issueCertDisuseOriginalText(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/business/certify/makeAuthenticator")
	Call<o_2> businessCertifyMakeAuthenticator(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/business/certify/certVerify")
	Call<o_2> businessCertifyCertVerify(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/business/certify/certAlready")
	Call<o_2> businessCertifyCertAlready(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/certify/certAlready")
	Call<o_2> certifyCertAlready(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/pc/certificationConfirm")
	Call<o_2> pcCertificationConfirm(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/business/issue/certIssueTargetVerify")
	Call<o_2> businessIssueCertIssueTargetVerify(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/business/issue/issueChallenge")
	Call<o_2> businessIssueIssueChallenge(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/pc/signDocFromApp")
	Call<o_2> pcSignDocFromApp(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/issue/makeAuthenticator")
	Call<o_2> issueMakeAuthenticator(@a_2 o_2 params);
	/**
	 * ApiRequester matches this exact path string to skip result-code checking, so renaming it
	 * here breaks that handling.
	 */
	@p.o_2("ixrotia/auth/certify/serverCertVerifyToSignDoc")
	Call<o_2> certifyServerCertVerifyToSignDoc(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/business/disuse/certDisuse")
	Call<o_2> businessDisuseCertDisuse(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/business/pc/originalText")
	Call<o_2> businessPcOriginalText(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/business/pc/signDocFromApp")
	Call<o_2> businessPcSignDocFromApp(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/business/pc/makeAuthenticator")
	Call<o_2> businessPcMakeAuthenticator(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/business/issue/makeAuthenticator")
	Call<o_2> businessIssueMakeAuthenticator(@a_2 o_2 params);
	@p.o_2("ixrotia/auth/certify/certVerify")
	Call<o_2> certifyCertVerify(@a_2 o_2 params);
}
