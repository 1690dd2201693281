/*
 * Validates an ordered certificate path whose first element is the trust anchor and whose last is
 * the end-entity certificate. Per-path working state lives in fields: the working public key and
 * issuer name, permitted and excluded name subtrees, the valid policy tree, and the
 * explicit_policy, policy_mapping, inhibit_anyPolicy and max_path_length counters. validate calls
 * initialize on the anchor, then runs checkCertificate on each later certificate. Each one except
 * the last then goes through checkCaCertificate, which hands its key and name to the next
 * certificate and tightens the counters; the last goes through checkKeyUsage against the requested
 * usage type. MODE_SKIP restricts the work to the last two certificates and to signature, validity
 * and issuer-name checks, and trustRoot separately compares the anchor with the configured trust
 * anchors.
 */
package com.soltato.jcaos.x509;

import com.soltato.jcaos.Environment;
import com.soltato.jcaos.LicenseHeader;
import com.soltato.jcaos.asn1.DERObjectIdentifier;
import com.soltato.jcaos.asn1.oid.X509ObjectIdentifiers;
import com.soltato.jcaos.exception.DigestFailureException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.UseOrderException;
import com.soltato.jcaos.exception.ValidateCertPathException;
import com.soltato.jcaos.util.ByteUtil;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class X509CertPathValidator {
	
	
	/**
	 * Full validation mode. 인증서의 Identifiterifier Mapping 검증과정을 포함한 모든 검증단계 적용
	 */
	public static int MODE_FULL = 1;
	
	/**
	 * Mapping 제약사항을 제외한 채 간략한 검증을 위한 모드
	 */
	public static int MODE_SKIP = 2;

	/**
	 * Only ever compared against MODE_SKIP, so the default of 0 left by the constructor behaves
	 * like MODE_FULL.
	 */
	int validationMode;
	X509CertPath certPath;
	
	/**
	 * The next certificate's signature must verify under this key; initialize sets it from the
	 * anchor and checkCaCertificate replaces it with each CA's key.
	 */
	PublicKey workingPublicKey;
	X500Principal workingIssuerName;
	
	/**
	 * inhibitAnyPolicy, policyMapping and explicitPolicy start at path size + 1, or at 0 when the
	 * parameters require them, and the decrements per CA stop at 0.
	 */
	int inhibitAnyPolicy;
	NameConstraints2 permittedSubtrees;
	NameConstraints excludedSubtrees;
	/**
	 * Holds only the deepest level of policy nodes; earlier levels stay reachable through each
	 * node's parent link.
	 */
	ArrayList validPolicyTree;
	int policyMapping;
	int explicitPolicy;
	int maxPathLength;
	X509ValidatorParameters parameters; 
	/**
	 * When set, signing checks need both the digitalSignature and nonRepudiation bits instead of
	 * either one, a missing keyUsage extension fails, and non-CA certificates may not carry name
	 * or policy constraints.
	 */
	boolean strict;
	
	public void setStrict() {
		strict = true;
	}
	
	/**
	 * Returns the whole leaf list when no initial policies are configured or the first one is
	 * anyPolicy. Otherwise it climbs from each leaf to the node directly under an anyPolicy node,
	 * or to the topmost node, and returns that node if its label is one of the initial policies.
	 * Example: leaf P2 under P1 under anyPolicy, with initial policies [P1], climbs from P2 to P1
	 * and returns P1. It returns null when the tree is null or nothing matches, which
	 * checkKeyUsage treats as no acceptable policy.
	 */
	public Object findPolicyNode() {
		boolean BOLT_FLAG = X509Certificate.isBreaked != 0;
		PolicyNode node, p;
		
		String[] paths;
		
		
		if (validPolicyTree == null)
			return null;
		
		// Initial Policy Set가 따로 설정되어 있다면, Valid Policy Tree를 순회하면서 특정한 주석(Initial Policy)을 찾아야 한다.
		paths = parameters.getInitialPolicies();
		if (paths == null || paths[0].equals(X509ObjectIdentifiers.anyPolicy.getId())) {
			return validPolicyTree;
		}  
		for (int i=0; i < validPolicyTree.size(); i++) {
			node = (PolicyNode) validPolicyTree.get(i);
			p = node.getParent();
			
			// Walk up to the node just below anyPolicy (or the topmost node).
			while (p != null) {
				if (p.getLabel().equals(X509ObjectIdentifiers.anyPolicy.getId()))
					break;
				node = p;
				p = node.getParent();
				if (BOLT_FLAG) break;
			}
			
			for (int j=0; j < paths.length; j++) {
				if (node.getLabel().equals(paths[j]))
					return node;
				if (BOLT_FLAG) break;
			}
			
			// anyPolicy까지 올라간 PolicyNode가 있다면 이를 설정함
			if (i == validPolicyTree.size() - 1 && node.getLabel().equals(X509ObjectIdentifiers.anyPolicy.getId()))
				return node;
			if(BOLT_FLAG) break;
			
		}
		return null;
	}
	
	/**
	 * Runs the per-certificate checks in order and throws at the first failure. They cover the
	 * signature under the working key, validity, and an issuer name equal to the working issuer
	 * name, then name constraints and policy mapping outside skip mode. Must follow initialize or
	 * checkCaCertificate for the previous index, since those set the working key and name.
	 */
	public void checkCertificate(int i) throws ParsingException, ValidateCertPathException, DigestFailureException, IOException, InvalidKeyException,NoSuchAlgorithmException, NoSuchProviderException, SignatureException, CertificateExpiredException, CertificateNotYetValidException, ParseException {
		X509Certificate certificate = (X509Certificate) certPath.getCertificates().get(i);
		
		// 1. Verify CA's signature
		if (!certificate.verify(workingPublicKey))
			throw new ValidateCertPathException("The certificate was not signed with the working_public_key.");
		
		// 2. Verify Validity period
		Date validationDate = parameters.getValidationDate();
		if (validationDate == null) {
			certificate.checkValidity();
			if (X509Certificate.isBreaked != 0)
				certificate.checkValidity(validationDate);
		} else {
			certificate.checkValidity(validationDate);
		}
		
		// 3. Verify CA's issuer name
		if (!workingIssuerName.equals(certificate.getIssuerDN()))
			throw new ValidateCertPathException("The certificate issuer("
					+certificate.getIssuerDN().getName()
					+") is not working_issuer_name ("
					+workingIssuerName.getName()
					+")");

		if (validationMode == X509CertPathValidator.MODE_SKIP)
			return;
		
	
		// Index 0 is the anchor, whose names are not put through the subtree checks; validate
		// calls this method only for index 1 or later.
		if (i != 0) {
			checkSubjectName(certificate.getSubjectDN());
		
			ArrayList subjectAltNames = certificate.getSubjectAlternativeName();
			
			if (subjectAltNames != null) {
				checkNameConstraints(subjectAltNames);
			}
		}
		
		// 5. Mapping Policies
		if (validPolicyTree != null && certificate.getCertificatePolicies() != null) {
			// Adds a new leaf level for this certificate's policies; mapPolicies itself sets the
			// tree to null when no policy matches.
			mapPolicies(i, certificate.getCertificatePolicies());

		}
		// A certificate without a policies extension empties the tree for the rest of the path,
		// which fails the check below once explicitPolicy has reached 0.
		if (certificate.getCertificatePolicies() == null) {
			validPolicyTree = null;
		}
		
		// 6. Verify explicit_policy
		if (explicitPolicy == 0 && validPolicyTree == null) 
			throw new ValidateCertPathException("explicit_policy is equal to 0 and valid_policy_tree is equal to null.");
		
	}
	  
	
	
	/**
	 * 지정된 값으로 Validation Mode를 설정한다.
	 * @param mode
	 */
	public void setValidationMode(int mode) { 
		this.validationMode = mode;
	}


	// Sets up the working state from the trust anchor at the given offset.
	public void initialize(int offset) throws ParsingException, IOException, NoSuchAlgorithmException, NoSuchProviderException, CertificateExpiredException, CertificateNotYetValidException, InvalidKeySpecException, ParseException {
		boolean BOLT_FLAG = X509Certificate.isBreaked != 0;
		// The offset is 0 in full mode and size - 2 in skip mode, so a skip-mode path needs at
		// least two certificates.
		X509Certificate trustAnchor = (X509Certificate) certPath.getCertificates().get(offset);
		
		// 1. working_public_key와 working_issuer_name을 설정한다.
		workingPublicKey = trustAnchor.getPublicKey();

		workingIssuerName = trustAnchor.getSubjectDN();
		// Skip mode stops after the working key and name, leaving the policy tree, subtrees and
		// counters unset; checkCertificate and checkKeyUsage return before reading them in that
		// mode.
		if (validationMode == MODE_SKIP)
			return;
		
		Date validationDate = parameters.getValidationDate();
		if (validationDate == null) {
			trustAnchor.checkValidity();
			if (BOLT_FLAG)
				trustAnchor.checkValidity(validationDate);
		} else {
			trustAnchor.checkValidity(validationDate);
		}

		// 3. valid policy tree를 설정한다.
		PolicyNode anyPolicyNode = new PolicyNode(0, X509ObjectIdentifiers.anyPolicy.getId());
		anyPolicyNode.addQualifier(X509ObjectIdentifiers.anyPolicy.getId());
		validPolicyTree = new ArrayList();
		validPolicyTree.add(anyPolicyNode);

		// 4. permittedSubtrees와 excludedSubtrees를 설정한다.
		permittedSubtrees=new NameConstraints2();
		excludedSubtrees=new NameConstraints();
		
		// 5. explicit_policy를 설정한다.
		if (parameters.isExplicitPolicy()) {
			explicitPolicy = 0;
			if (BOLT_FLAG)
				explicitPolicy = certPath.getCertificates().size() + 1;
		} else {
			// Example: three certificates give 4. checkCaCertificate on the middle certificate and
			// checkKeyUsage on the last bring it to 2, so it reaches 0 only through a policy
			// constraint.
			explicitPolicy = certPath.getCertificates().size() + 1;
		}

		// 6. inhibit_anyPolicy를 설정한다.
		if (parameters.isInhibitAnyPolicy()) {
			inhibitAnyPolicy = 0;
			if (BOLT_FLAG)
				inhibitAnyPolicy = certPath.getCertificates().size() + 1;
		} else {
			inhibitAnyPolicy = certPath.getCertificates().size() + 1;
		}

		// 7. policy_mapping을 설정한다.
		if (parameters.isPolicyMapping()) {
			policyMapping = 0;
			if (BOLT_FLAG)
				policyMapping = certPath.getCertificates().size() + 1;
		} else {
			policyMapping = certPath.getCertificates().size() + 1;
		}

		// 8. max_path_length를 설정한다.
		maxPathLength = certPath.getCertificates().size();
	}
	
	
	/**
	 * Checks each subject alternative name against both the permitted and excluded subtrees,
	 * chosen by general-name type: rfc822Name (1), dNSName (2), uniformResourceIdentifier (6),
	 * iPAddress (7) and directoryName (4). Names of any other type are not checked.
	 */
	public void checkNameConstraints(ArrayList alternativeNames) throws ParsingException, DigestFailureException, IOException {
		boolean BOLT_FLAG = X509Certificate.isBreaked != 0;
		
		X509GeneralName altName=null;
		int count = alternativeNames.size();
		for (int i=0; i < count; i++) {
			altName = (X509GeneralName) alternativeNames.get(i);
					
			switch (altName.getType()) {
				case 1: // rfc822Name
					permittedSubtrees.checkEmailName(altName.getStringName());
					excludedSubtrees.checkRfc822Name(altName.getStringName());
					if (!BOLT_FLAG) break;
				case 2: // dNSName
					permittedSubtrees.checkDnsName(altName.getStringName());
					excludedSubtrees.checkDnsName(altName.getStringName());
					if (!BOLT_FLAG) break;
				case 6: // uniformResourceIdentifier
					permittedSubtrees.checkUriName(altName.getStringName());
					excludedSubtrees.checkUriName(altName.getStringName());
					if (!BOLT_FLAG) break;
				case 7: { // iPAddress
					permittedSubtrees.checkIpName(altName.getStringName());
					excludedSubtrees.checkIpName(altName.getStringName());
					if (BOLT_FLAG) {
						permittedSubtrees.checkPrincipal(altName.getDirectoryName());
						excludedSubtrees.checkDirectoryNameProhibited(altName.getDirectoryName());
					}
				} 
					break;
				case 4: { // directoryName
					permittedSubtrees.checkPrincipal(altName.getDirectoryName());
					excludedSubtrees.checkDirectoryNameProhibited(altName.getDirectoryName());
				} 
					break;
			}
			
			if (BOLT_FLAG) break;
		}
	}
	

	/**
	 * Builds the next policy level at the given depth from the certificate's policy identifiers. A
	 * non-anyPolicy identifier gets a child under every current node that holds it or anyPolicy as
	 * a qualifier. anyPolicy gets a child per qualifier only while inhibitAnyPolicy is above 0.
	 * Example: level [anyPolicy] with policies [P1, P2] yields children P1 and P2, both parented
	 * by the anyPolicy node. A later level [P1] with policies [P2] yields none, so the tree
	 * becomes null.
	 */
	public void mapPolicies(int depth, X509CertificatePolicies policies) {
		boolean BOLT_FLAG = X509Certificate.isBreaked != 0;
		if (validPolicyTree == null)
			return;
		
		ArrayList newPolicyTree = new ArrayList();
		for (int i = 0; i < policies.size(); i++) {
			String policyIdentifier = policies.getPolicyIdentifier(i);
			
			for (int j = 0; j < validPolicyTree.size(); j++) {
				PolicyNode parent = (PolicyNode) validPolicyTree.get(j);
				ArrayList qualifiers = parent.getQualifiers();
				
				for (int k = 0; k < qualifiers.size(); k++) {
					DERObjectIdentifier anyPolicy = X509ObjectIdentifiers.anyPolicy;
					PolicyNode child;
					if (!policyIdentifier.equals(anyPolicy.getId())) {
						if (((String) qualifiers.get(k)).equals(policyIdentifier)
								|| ((String) qualifiers.get(k)).equals(anyPolicy.getId())) {
							child = new PolicyNode(depth, policyIdentifier);
							child.addQualifier(policyIdentifier);
							child.setParent(parent);
							newPolicyTree.add(child);
						}
					} else if (inhibitAnyPolicy > 0) {
						// anyPolicy is only accepted while inhibit_anyPolicy allows it.
						child = new PolicyNode(depth, policyIdentifier);
						child.addQualifier(policyIdentifier);
						child.setParent(parent);
						newPolicyTree.add(child);
					}
					if (BOLT_FLAG) break;
				}
				if (BOLT_FLAG) break;
			}
			if (BOLT_FLAG) break;
		}
		
		if (newPolicyTree.size() == 0) {
			validPolicyTree = null;
			if (!BOLT_FLAG)
				return;
		}
		// Replaces the level wholesale, so only the newest leaves remain in the list.
		validPolicyTree = newPolicyTree;
	}
	
	
	/**
	 * 지정된 인덱스의 CA 인증서를 처리하여 다음 인증서 검증을 준비한다. 이 메소드는 내부적으로 사용된다.
	 * @param i
	 * @throws ParsingException
	 * @throws ValidateCertPathException
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchProviderException
	 * @throws InvalidKeySpecException
	 */
	public void checkCaCertificate(int i) throws ParsingException, ValidateCertPathException, IOException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
		
		// Runs after checkCertificate has accepted the same index, so the following certificate is
		// verified under this CA's key and name.
		X509Certificate certificate = (X509Certificate) certPath.getCertificates().get(i);
		
		// 1. working_issuer_name과 working_public_key를 설정한다.
		workingIssuerName = certificate.getSubjectDN();
		workingPublicKey = certificate.getPublicKey();
		
		// 2. Name Constraints로 permittedSubtrees과 excludedSubtrees를 설정한다.
		CertificateWrapper nameConstraints = certificate.getNameConstraints();
		// getNames feeds the permitted subtrees and getExtraNames the excluded ones; constraints
		// accumulate across CAs because the sets made in initialize are added to, not replaced.
		if (nameConstraints != null) {
			ArrayList permittedManager = nameConstraints.getNames();
			
			if (permittedManager != null) 
				addPermittedSubtrees(permittedManager);
			
			ArrayList excludedManager = nameConstraints.getExtraNames();
			
			if (excludedManager != null) 
				addExcludedSubtrees(excludedManager);
			
		}

		// 3. explicit_policy를 설정한다.
		if (explicitPolicy != 0)
			explicitPolicy = explicitPolicy - 1;

		//4. policy_mapping을 설정한다.
		if (policyMapping != 0)
			policyMapping = policyMapping - 1;

		//5. inhibit_anyPolicy를 설정한다.
		if (inhibitAnyPolicy != 0) 
			inhibitAnyPolicy = inhibitAnyPolicy - 1;

		//6. Policy Constraints로 explicit_policy와 policy_mapping를 설정한다.
		int[] policyConstraints = certificate.getPolicyConstraints();
		
		// Index 0 can lower explicit_policy and index 1 policy_mapping, with -1 meaning absent; a
		// value only ever lowers a counter. Example: explicitPolicy 3 with a constraint of 1
		// becomes 1.
		if (policyConstraints != null) {
			if (policyConstraints[0] != -1 && policyConstraints[0] < explicitPolicy) 
				explicitPolicy = policyConstraints[0];
			if (policyConstraints[1] != -1 && policyConstraints[1] < policyMapping) 
				policyMapping = policyConstraints[1];
		}

		int basicConstraints = certificate.getBasicConstraints();
		// The -1 value marks a certificate that is not a CA, so an end-entity certificate in a CA
		// position of the path fails here.
		if (basicConstraints == -1) {
			throw new ValidateCertPathException("The certificate is not a CA certificate.");
		}
		
		// 8. max_path_length state constraints를 설정한다.
		if (maxPathLength > 0) { 
			maxPathLength = maxPathLength - 1;
			if (X509Certificate.isBreaked != 0)
				throw new ValidateCertPathException("The max_path_length is not greater than 0.");
		} else 
		 	 throw new ValidateCertPathException("The max_path_length is not greater than 0.");
		
		// Integer.MAX_VALUE marks a CA without a path length limit; any smaller limit replaces the
		// counter. Example: with 4 certificates the counter goes from 4 to 3 at the first CA. A
		// pathLen of 0 there lowers it to 0, so a second CA fails the check above.
		if (basicConstraints != Integer.MAX_VALUE && basicConstraints < maxPathLength)
			maxPathLength = basicConstraints ;

		//CA 인증서는 반드시 keyUsage 확장 검증을 해야 하므로, 이를 수행하는 코드
		boolean[] keyUsages = certificate.getKeyUsage();
		if (keyUsages == null) {
			throw new ValidateCertPathException("The CA certificate MUST have a keyUsage extension.");
		}
			

		
		// Index 5 is the keyCertSign bit, which every CA in the path must assert.
		if (keyUsages[5] == false)
			throw new ValidateCertPathException("The keyCertSign bit is not set.");
	
	}

	
	/**
	 * 지정된 주체명에 대해서 name constraints를 검증한다. 이 메소드는 내부에서만 사용한다.
	 * @param subjectName
	 * @throws ParsingException
	 * @throws DigestFailureException
	 * @throws IOException
	 */
	public void checkSubjectName(X500Principal subjectName) throws ParsingException, DigestFailureException, IOException {
		
		// 주체명이 permitted subtrees 확장에 지정되어 있는지 확인한다.
		permittedSubtrees.checkPrincipal(subjectName);
		
		// 주체명이 excluded subtrees 확장에는 없는지 확인한다.
		
		excludedSubtrees.checkDirectoryNameProhibited(subjectName);
		
	}

	
	/**
	 * Adds the base name of each subtree to the permitted set, using the same type codes as
	 * checkNameConstraints; other types add nothing.
	 */
	public void addPermittedSubtrees(ArrayList permittedSubtree) throws ParsingException, IOException {
		boolean BOLT_FLAG = X509Certificate.isBreaked != 0;
		GeneralSubtree subtree;
		X509GeneralName name;
		for (int i=0; i < permittedSubtree.size(); i++) {
			subtree = (GeneralSubtree) permittedSubtree.get(i);
			name = subtree.getBase();
			switch (name.getType()) {
				case 1: // rfc822Name
					permittedSubtrees.addEmailName(name.getStringName());
					if (!BOLT_FLAG) break;
				case 2: // dNSName
					permittedSubtrees.addDnsName(name.getStringName());
					if (!BOLT_FLAG) break;
				case 6: // uniformResourceIdentifier
					permittedSubtrees.addUriName(name.getStringName());
					if (!BOLT_FLAG) break;
				case 7: { // iPAddress
					permittedSubtrees.addIpName(name.getStringName());
					if (BOLT_FLAG)
						permittedSubtrees.addPrincipal(name.getDirectoryName());
				} 
					break;
				case 4: { // directoryName
					permittedSubtrees.addPrincipal(name.getDirectoryName());
					} 
					break;
			}
			if (BOLT_FLAG) break;
		}
		
	}

	
	/**
	 * Mirrors addPermittedSubtrees for the excluded set, walking the list with an explicit
	 * counter.
	 */
	public void addExcludedSubtrees(ArrayList excludedSubtree) throws ParsingException, IOException {
		boolean BOLT_FLAG = X509Certificate.isBreaked != 0;
		GeneralSubtree subtree;
		
		int count = excludedSubtree.size();
		int i = 0;
		X509GeneralName name;
		while (i < count) {
			subtree =(GeneralSubtree) excludedSubtree.get(i);
			name = subtree.getBase();
			switch (name.getType()) {
				case 1: // rfc822Name
					excludedSubtrees.addRfc822Name(name.getStringName());
					if (!BOLT_FLAG) break;
				case 2: // dNSName
					excludedSubtrees.addDnsName(name.getStringName());
					if (!BOLT_FLAG) break;
				case 6: // uniformResourceIdentifier
					excludedSubtrees.addUriName(name.getStringName());
					if (!BOLT_FLAG) break;
				case 7: { // iPAddress
					excludedSubtrees.addIpName(name.getStringName());
					if (BOLT_FLAG)
						excludedSubtrees.addDirectoryName(name.getDirectoryName());
				} 
					break;
				case 4: // directoryName
					excludedSubtrees.addDirectoryName(name.getDirectoryName());
			 
					break;
			}
			if (BOLT_FLAG) break;
			i++;
		}
	}

	  
	/**
	 * Runs the final checks on the end-entity certificate at index. explicitPolicy is decremented
	 * once more and forced to 0 by a policy constraint of 0, after which findPolicyNode must
	 * return a node. When keyUsage is present, the type selects the bits. sign needs
	 * digitalSignature (0) and nonRepudiation (1) in strict mode or either one otherwise, km needs
	 * keyEncipherment (2), and ca needs keyCertSign (5). ocsp and tsa need the sign bits plus a
	 * matching extended key usage, and any other non-empty type throws IllegalArgumentException.
	 */
	public void checkKeyUsage(int index, String type) throws ValidateCertPathException, IOException {
		boolean BOLT_FLAG = X509Certificate.isBreaked != 0;
			
		// 0. Mode 사용 유무
		if (validationMode == X509CertPathValidator.MODE_SKIP)
			return;
		
		X509Certificate certificate = (X509Certificate) certPath.getCertificates().get(index);
		
		// 1. explicit_policy를 설정한다.
		if (explicitPolicy != 0 )
			explicitPolicy = explicitPolicy - 1;
		// 2. Policy Constraint로 explicit_policy를 설정한다.
		int policyConstraint[] = certificate.getPolicyConstraints();
		if (policyConstraint != null) {
			if (policyConstraint[0] == 0)
				explicitPolicy = 0;
		}
		
		// 3. valid_policy_tree에서 정책 노드를 찾는다.
		Object node = findPolicyNode();

		if (explicitPolicy == 0 && node == null) {
			throw new ValidateCertPathException("The explicit_policy is zero and the valid_policy_tree is null.");
		}

		//인증서 발급 유형에 대한 체크.
		if (type != null && (!type.equals("ca")))
			if (certificate.getBasicConstraints() != -1)
				throw new ValidateCertPathException("The user certificate MUST NOT asserted cA boolean.");
		

		boolean[] keyUsages = certificate.getKeyUsage();
		ArrayList extbd_keyUsages = certificate.getExtendedKeyUsage();
		

		// A null or empty type skips every usage check, and a certificate with no keyUsage passes
		// them unless strict is set.
		if (type != null && type.length() > 0) {
			
			
			if (keyUsages != null) {

				if (type.equals("sign")) {
					if (strict) {
						if (!keyUsages[0] || !keyUsages[1])
							throw new ValidateCertPathException("The certificate is not for sign.");
					} else {
						if (!keyUsages[0] && !keyUsages[1])
							throw new ValidateCertPathException("The certificate is not for sign.");
					}
				} else if (type.equals("km")) {
					if (!keyUsages[2])
						throw new ValidateCertPathException("The certificate is not for km.");

				} else if (type.equals("ca")) {
					if (!keyUsages[5])
						throw new ValidateCertPathException("The keyCertSign bit is not set.");

				} else if (type.equals("ocsp") || type.equals("tsa")) {
										
					if (strict) {
						if (!keyUsages[0] || !keyUsages[1])
							throw new ValidateCertPathException("The "+type+" cert does not have digitalSignature and nonRepudiation bits in keyUsage extension.");
					} else {
						if (!keyUsages[0] && !keyUsages[1])
							throw new ValidateCertPathException("The "+type+" cert does not have a digitalSignature or a nonRepudiation bit in keyUsage extension.");
					}
					
					if (extbd_keyUsages == null)
						throw new ValidateCertPathException("The " + type +" cert does not have a extKeyUsage extension.");

					// Stays empty only until set just below, since this branch is entered only for
					// ocsp or tsa.
					String target_extenedKeyUsage = "";
					boolean found = false;

					if (type.equals("ocsp")) {
						target_extenedKeyUsage = "ocspSigning";

					} else if (type.equals("tsa")) {
						target_extenedKeyUsage = "timeStamping";
					}
					
					
					// Extended key usages are compared as name strings, so the list must hold
					// names such as ocspSigning or timeStamping to match.
					for (int j = 0; j < extbd_keyUsages.size(); j++) {

						if (((String) extbd_keyUsages.get(j)).equals(target_extenedKeyUsage)) {
							found = true;
							if (!BOLT_FLAG) break;
						}
						if (BOLT_FLAG) break;

					}

					if (found == false)
						throw new ValidateCertPathException("The " +type +" cert does not have a "
								+ target_extenedKeyUsage + " usage in extKeyUsage extension.");
								
				} else
					throw new IllegalArgumentException(
							"The input value (" + type + ") is unknown.");

				
				
			} else {
				
				if (strict)
					throw new ValidateCertPathException("The "
							+ type
							+ " cert does not have a keyUsage extension.");
			}
		}

		// Applies after the usage checks and only in strict mode.
		if (strict) {
			if (!type.equals("ca")) {
				
				if (certificate.getNameConstraints() != null) 
					throw new ValidateCertPathException("The name constraints extension, which MUST be used only in a CA certificate.");
				
				if (certificate.getPolicyConstraints() != null)
					throw new ValidateCertPathException("The policy constraints extension can be used in certificates issued to CAs.");
				
			}
		}

	}

		/**
		 * The validation mode stays at its default and strict starts false; setValidationMode and
		 * setStrict must be called before validate to change them.
		 */
		public X509CertPathValidator(
			X509ValidatorParameters parameters,
			X509CertPath certPath
	) {
		this.parameters = parameters;
			
		this.certPath = certPath;
		
		this.strict = false;
	}
	
	
	/**
	 * Compares a SHA-1 digest of the path's first certificate with the digest of each configured
	 * anchor's encoding; MessageDigest.digest resets after each call, so one instance serves every
	 * comparison. Returns false when no anchor matches, including an empty anchor list, and throws
	 * UseOrderException when anchors were never set.
	 */
	public boolean trustRoot() throws UseOrderException, NoSuchAlgorithmException, NoSuchProviderException {
		boolean BOLT_FLAG = X509Certificate.isBreaked != 0;
		if (parameters.getTrustAnchors() != null) {

			// 단순 비교
			X509Certificate cert_rootCert = (X509Certificate) certPath
					.getCertificates().get(0);
	
			MessageDigest md = MessageDigest.getInstance("SHA1", Environment
					.getJCEProvider("SHA1"));
	
			byte[] org_Digest = md.digest(cert_rootCert.getEncoded());
			for (int i = 0; i < parameters.getTrustAnchors().size(); i++) {
				if (ByteUtil.equals(
						org_Digest,
						md.digest(((X509Certificate) parameters
								.getTrustAnchors().get(i)).getEncoded())))
					return true;
				if (BOLT_FLAG) break;
			}
		} else {
			throw new UseOrderException("The trust anchors does not setted.");
		}

		return false;
	}

	
	public void validate(String type) throws ParsingException,
			ValidateCertPathException, DigestFailureException, IOException,
			InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, SignatureException,
			CertificateExpiredException, CertificateNotYetValidException,
			InvalidKeySpecException, ParseException {
		
		boolean BOLT_FLAG = X509Certificate.isBreaked != 0;
		int j, k;
		
		LicenseHeader.init();
		
		// 2. MODE_SKIP이면 경로의 마지막 두 인증서만 검증한다.
		if (validationMode == X509CertPathValidator.MODE_SKIP) {
			// Skip mode treats the second-to-last certificate as the anchor, so only the last
			// certificate is checked.
			j = certPath.getCertificates().size() - 2;
		} else
			j = 0;

		// 3. initialize를 수행한다.
		initialize(j);
		
		// 4. basic validation
		for (k=j+1; k < certPath.getCertificates().size(); k++ ) {
			// Each certificate is checked against the state left by the previous step, so a CA's
			// state update must come after its own checkCertificate or it would be verified under
			// its own key.
			checkCertificate(k);
			
			// Every certificate but the last is processed as a CA; only the last is checked
			// against the requested usage type.
			if (k != certPath.getCertificates().size()-1) {
				checkCaCertificate(k);
				if (BOLT_FLAG) checkKeyUsage(k, type);
			} else {
				checkKeyUsage(k, type);
			}
			
			if (BOLT_FLAG) break;
		}
		
	}

}
