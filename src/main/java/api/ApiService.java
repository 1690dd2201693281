/*
 * Declares the server endpoints as Retrofit method signatures; ServiceFactory turns the interface
 * into a live implementation, and ApiRequester runs the Call objects it returns.
 */
package api;

import com.ixrotia.auth.library.json.JsonParams;

import retrofit2.http.Body;
import retrofit2.http.POST;

import retrofit2.Call;

/**
 * Every endpoint is a POST (per the annotation) taking one body parameter and returning the same
 * response type, so ApiRequester.request can run any of them.
 */
public interface ApiService
{
	/**
	 * The paths have no leading slash, so Retrofit appends each one to the path of the base URL
	 * rather than replacing it; the base URL therefore needs a trailing slash.
	 */
	@POST("ixrotia/auth/certify/makeAuthenticator")
	Call<JsonParams> certifyMakeAuthenticator(@Body JsonParams params);
	/**
	 * This is the only endpoint under common/; every other path shares the auth prefix.
	 */
	@POST("common/personOriginalText")
	Call<JsonParams> personOriginalText(@Body JsonParams params);
	/**
	 * Most method names join the path segments after the shared prefix, such as
	 * business/issue/certIssue becoming businessIssueCertIssue. A returned Call can be executed or
	 * enqueued only once, so each request needs a new call from this interface.
	 */
	@POST("ixrotia/auth/business/issue/certIssue")
	Call<JsonParams> businessIssueCertIssue(@Body JsonParams params);
	/**
	 * Unlike certIssueTargetVerify below, this is the list variant of target verification.
	 */
	@POST("ixrotia/auth/business/issue/certIssueTargetVerifyList")
	Call<JsonParams> businessIssueCertIssueTargetVerifyList(@Body JsonParams params);
	@POST("ixrotia/auth/issue/certDisuse")
	Call<JsonParams> issueCertDisuse(@Body JsonParams params);
	@POST("ixrotia/auth/issue/certIssue")
	Call<JsonParams> issueCertIssue(@Body JsonParams params);
	@POST("ixrotia/auth/issue/issueChallenge")
	Call<JsonParams> issueIssueChallenge(@Body JsonParams params);
	@POST("ixrotia/auth/business/disuse/certDisuseOriginalText")
	Call<JsonParams> businessDisuseCertDisuseOriginalText(@Body JsonParams params);
	@POST("ixrotia/auth/pc/makeAuthenticator")
	Call<JsonParams> pcMakeAuthenticator(@Body JsonParams params);
	@POST("ixrotia/auth/issue/certDisuseOriginalText")
	Call<JsonParams> issueCertDisuseOriginalText(@Body JsonParams params);
	@POST("ixrotia/auth/business/certify/makeAuthenticator")
	Call<JsonParams> businessCertifyMakeAuthenticator(@Body JsonParams params);
	@POST("ixrotia/auth/business/certify/certVerify")
	Call<JsonParams> businessCertifyCertVerify(@Body JsonParams params);
	@POST("ixrotia/auth/business/certify/certAlready")
	Call<JsonParams> businessCertifyCertAlready(@Body JsonParams params);
	@POST("ixrotia/auth/certify/certAlready")
	Call<JsonParams> certifyCertAlready(@Body JsonParams params);
	@POST("ixrotia/auth/pc/certificationConfirm")
	Call<JsonParams> pcCertificationConfirm(@Body JsonParams params);
	@POST("ixrotia/auth/business/issue/certIssueTargetVerify")
	Call<JsonParams> businessIssueCertIssueTargetVerify(@Body JsonParams params);
	@POST("ixrotia/auth/business/issue/issueChallenge")
	Call<JsonParams> businessIssueIssueChallenge(@Body JsonParams params);
	@POST("ixrotia/auth/pc/signDocFromApp")
	Call<JsonParams> pcSignDocFromApp(@Body JsonParams params);
	@POST("ixrotia/auth/issue/makeAuthenticator")
	Call<JsonParams> issueMakeAuthenticator(@Body JsonParams params);
	/**
	 * ApiRequester.request matches this exact path string to skip the resultCode check, so callers
	 * must pass it verbatim as the path argument.
	 */
	@POST("ixrotia/auth/certify/serverCertVerifyToSignDoc")
	Call<JsonParams> certifyServerCertVerifyToSignDoc(@Body JsonParams params);
	@POST("ixrotia/auth/business/disuse/certDisuse")
	Call<JsonParams> businessDisuseCertDisuse(@Body JsonParams params);
	@POST("ixrotia/auth/business/pc/originalText")
	Call<JsonParams> businessPcOriginalText(@Body JsonParams params);
	@POST("ixrotia/auth/business/pc/signDocFromApp")
	Call<JsonParams> businessPcSignDocFromApp(@Body JsonParams params);
	@POST("ixrotia/auth/business/pc/makeAuthenticator")
	Call<JsonParams> businessPcMakeAuthenticator(@Body JsonParams params);
	@POST("ixrotia/auth/business/issue/makeAuthenticator")
	Call<JsonParams> businessIssueMakeAuthenticator(@Body JsonParams params);
	@POST("ixrotia/auth/certify/certVerify")
	Call<JsonParams> certifyCertVerify(@Body JsonParams params);
}
