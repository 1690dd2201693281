package com.soltato.jcaos.x509;

import com.soltato.jcaos.Logger2;
import com.soltato.jcaos.asn1.ASN1Encodable;
import com.soltato.jcaos.asn1.oid.CTLObjectIdentifiers;
import com.soltato.jcaos.cms.SignedData;
import com.soltato.jcaos.cms.SignerInfo;
import com.soltato.jcaos.ctl.CertificateTrustList;
import com.soltato.jcaos.exception.BuildCertPathException;
import com.soltato.jcaos.exception.CertRevocationException;
import com.soltato.jcaos.exception.CertificateChainException;
import com.soltato.jcaos.exception.KeyStoreAccessException;
import com.soltato.jcaos.exception.KeyUsageException;
import com.soltato.jcaos.exception.NotExistSignerCertException;
import com.soltato.jcaos.exception.OCSPException;
import com.soltato.jcaos.exception.ParsingException;
import com.soltato.jcaos.exception.SignatureFormatException;
import com.soltato.jcaos.exception.TimestampException;
import com.soltato.jcaos.exception.ValidateCertPathException;
import com.soltato.jcaos.exception.VerifyException;
import com.soltato.jcaos.ocsp.BasicOCSPResponse;
import com.soltato.jcaos.ocsp.CertID;
import com.soltato.jcaos.ocsp.OCSPRequest;
import com.soltato.jcaos.ocsp.OCSPRequestGenerator;
import com.soltato.jcaos.ocsp.OCSPResponse;
import com.soltato.jcaos.ocsp.Request;
import com.soltato.jcaos.ocsp.SingleResponse;
import com.soltato.jcaos.pkcs.PKCS8PrivateKeyInfo;
import com.soltato.jcaos.protocol.HttpTransport;
import com.soltato.jcaos.protocol.LDAP;
import com.soltato.jcaos.protocol.OCSP;
import com.soltato.jcaos.protocol.URLParser;
import com.soltato.jcaos.util.ByteUtil;
import com.soltato.jcaos.util.FileUtil;
import com.soltato.jcaos.util.encoders.Hex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.spec.InvalidKeySpecException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

/**
 * 인증서 유효성 검증 클래스
 * 
 */
public class X509CertVerifier {
    	
	// revocation check 방법 값
    public static final int REVOCATION_CHECK_NONE = 0;		// revocation check 안함

	/**
	 * The values are powers of two so they can be combined with |.
	 */
	public static final int REVOCATION_CHECK_BY_ARL = 1;	// ARL로만 revocation check
	public static final int REVOCATION_CHECK_BY_CRL = 2;	// CRL로만 revocation check
	public static final int REVOCATION_CHECK_BY_OCSP = 4;	// OCSP로만 revocation check
    
	// range
	public static final int RANGE_FULL_PATH = 1;			// full certPath 단위로 revocation check
	public static final int RANGE_USER_CERT_ONLY = 2;		// 사용자의 cert만 revocation check
	
	// cache option
	public static final int DONT_CACHE_CAPUBS = 1;			// 부모cert 캐쉬 사용안함
	/**
	 * These flags are combined with |. For example, DONT_CACHE_CTL|DONT_CACHE_CRL is 10.
	 */
	public static final int DONT_CACHE_CTL = 2;				// CTL 캐쉬 사용안함
	public static final int DONT_CACHE_ARL = 4;				// ARL cache 사용안함
	public static final int DONT_CACHE_CRL = 8;				// CRL cache 사용안함
	
	// 유효성검증 파라미터
    X509ValidatorParameters validatorParameters;
    
    String					baseDir;				// cache 저장용 디렉토리
    String					certType;				// 유효성 검증에 사용할 cert type
	X509CertPath			caPubs;					// 수동으로 지정한 부모인증서 
	PKCS8PrivateKeyInfo		myPriKey;				// 내 개인키
	X509Certificate			myCert;					// 내 인증서
	Properties				config;					// ca_env_info 파일을 properties로 가지고 있는 객체
	int						revocationCheckMethod;	// revocation check 방법

	/**
	 * revocation check 범위 설정. 기본값은 RANGE_FULL_PATH.
	 */
	int						range;					// revocation check 범위 
    
	/**
	 * cache option
	 */
	int                     cacheFlags;				// cacheoption
	
    /**
     * LDAP, HTTP, OCSP 수신측 대기시간
     */
    int                     timeout = 10000;	// millisec
    
    /**
     * OCSP 프로토콜용 nonce 전송 설정값
     */
    int                     nonceMode = 1;
    
    /**
     * OCSP 프로토콜용 nonce
     */
    byte[]                  nonce = null;
    
    /**
     * 수동으로 지정한 ocsp 서버 url
     */
    String					ocspUrl;
    
    /**
     * 수동으로 지정한 crl
     */
    X509CRL					crl;
    
    /**
     * 수동으로 지정한 arl
     */
    X509CRL					arl;
    
    /**
     * strict 모드 여부 (certPath 검증과 CRL 검증에 적용)
     */
    boolean					strictMode;			// default: false
    
    /**
     * 폐지된 인증서의 정보(X509CRLEntry 또는 SingleResponse)를 보관한다.
     */
    Object					revocationInfo;
    
    /**
     * 디버깅 여부
     */
    boolean					debug = false;
    
    /**
     * X509CertVerifier 생성.
     * 
     * @param baseDir 유효성 검증시 사용되는 캐쉬를 저장하기 위한 기본디렉토리
     */
    public X509CertVerifier(String baseDir) { 
		this.baseDir = baseDir;
		// The methods are bit flags. 1|2|4 = 7 enables ARL, CRL and OCSP.
		this.revocationCheckMethod = REVOCATION_CHECK_BY_ARL | REVOCATION_CHECK_BY_CRL | REVOCATION_CHECK_BY_OCSP;
		this.range = RANGE_FULL_PATH;
		this.validatorParameters = new X509ValidatorParameters();
		// Explicit policy is required by default; disableExplicitPolicy turns this off.
		this.validatorParameters.setExplicitPolicyRequired(true);
		this.strictMode = false;
		this.debug = Logger2.init();
	}
    
    /**
     * ca_env_info 형식의 properties를 사용하는 X509CertVerifier 생성
     * 
     * @param config ca_env_info와 같은 형식의 Properties 객체(ca 정보 들어있음.)
     * @param baseDir 유효성 검증시 사용되는 캐쉬를 저장하기 위한 기본디렉토리
     */
    public X509CertVerifier(Properties config, String baseDir) {
    	this.config = config;
		this.baseDir = baseDir;
		this.revocationCheckMethod = REVOCATION_CHECK_BY_ARL | REVOCATION_CHECK_BY_CRL | REVOCATION_CHECK_BY_OCSP;
		this.range = RANGE_FULL_PATH;
		this.validatorParameters = new X509ValidatorParameters();
		this.validatorParameters.setExplicitPolicyRequired(true);
		this.strictMode = false;
		this.debug = Logger2.init();
	}
    
    /**
     * com.soltato.jcaos.zzz.Zebra 클래스가 존재하는지의 유무로 클라이언트 모듈 여부를 판단.
     * 
     * @return Zebra 클래스가 없으면(클라이언트모듈) true, 있으면(서버모듈) false
     */
    private boolean isClientModule(){
    	try {
			// The lookup runs on every call and only tests whether the class can be loaded.
			Class.forName("com.soltato.jcaos.zzz.Zebra");
			return false;
		} catch (ClassNotFoundException e) {
			return true;
		}
    }
    
    /**
     * cache 옵션 설정. cache 경로: baseDir + "/cache"
     * 
     * @param flags
     *        DONT_CACHE_CAPUBS -> capubs 캐쉬 하지 않음
     *        DONT_CACHE_CTL -> ctl 캐쉬 하지 않음
     *        DONT_CACHE_ARL -> arl 캐쉬 하지 않음
     *        DONT_CACHE_CRL -> crl 캐쉬 하지 않음 하나이상과 binary or 가능.
     */
    public void setCacheFlags(int flags) {
    	this.cacheFlags = flags;
    }

    /**
     * revocation check 범위 설정. 클라이언트 모듈은 RANGE_FULL_PATH만 설정 가능.
     * 
     * @param range
     *        RANGE_FULL_PATH -> full certPath 단위 revocation check.
     *        RANGE_USER_CERT_ONLY -> 사용자 cert만 revocation check.
     */
    public void setRange(int range) {
    	this.range = range;
    	if(this.isClientModule()){
    		if(this.range != RANGE_FULL_PATH)
    			throw new IllegalArgumentException("Client module can set RANGE_FULL_PATH only.");
    	}
    }
    
    /**
     * 부모인증서 path를 수동으로 지정한다.
     * 지정된 경우 캐쉬나 네트워크로 부모인증서를 찾지 않고 이 X509CertPath로 X509CertPath를 완성한다.
     * 
     * @param caPubs
     */
    public void setCaPubs(X509CertPath caPubs) {
    	this.caPubs = caPubs;
    }
    
    /**
     * OCSP 요청 서명에 사용할 자신의 개인키와 인증서 셋팅.
     * 
     * @param cert
     * @param myPriKey
     */
    public void setSigner(X509Certificate cert, PKCS8PrivateKeyInfo myPriKey){
    	this.myCert = cert;
    	this.myPriKey = myPriKey;
    }
    
    /**
     * 수동으로 arl을 지정한다.
     * 
     * @param arl
     */
    public void setArl(X509CRL arl){
    	this.arl = arl;
    }
    
    /**
     * 수동으로 crl을 지정한다.
     * 
     * @param crl
     */
    public void setCrl(X509CRL crl){
    	this.crl = crl;
    }
    
    
    /**
     * cert & CertPath 유효성검증 메소드
     * 
     * @param cert - 검증을 하고 싶은 cert
     */
    public void verify(X509Certificate cert) {
    	this.verifyPath(cert, false);
    }
    
	/**
	 * cert 유효성검증 메소드
	 * 
	 * @param cert 검증하고자 하는 cert
	 * @param ocspCert 입력된 cert가 OCSP 서버 cert인지 여부
	 */
	public void verifyPath(X509Certificate cert, boolean ocspCert) {
		try {
		int c = X509Certificate.breakFlag;
		// certpath 생성
		X509CertPath certPath = null;
		X509CertPathBuilder builder = null;
		X509CertPathValidator cpVerifier = null;
		String prefix = "";
		if(ocspCert)
			prefix = "[OCSP CERT] ";
		
		// client모듈일 때는 모든 캐쉬를 사용하지 않는다.
		if(this.isClientModule())
			cacheFlags = DONT_CACHE_CAPUBS | DONT_CACHE_CTL | DONT_CACHE_ARL | DONT_CACHE_CRL;
		
		if(this.debug){
			Logger2.logStart(this.getClass(), "verify");
			Logger2.logBytes(Logger2.infoLevel, this.getClass(), "verify", "(IN) Cert", cert.getEncoded());
			if(this.certType != null)
				Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "(IN) CertType", this.certType);
			ArrayList trustAnchors = this.validatorParameters.getTrustAnchors();
			Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "(IN) TrustAnchors count ", Integer.toString(trustAnchors.size()));
			for(int i=0; i<trustAnchors.size(); i++){
				X509Certificate trustAnchor = (X509Certificate)trustAnchors.get(i);
				try {
					Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "(IN) TrustAnchors[" + (i+1) + "]", trustAnchor.getSubjectDN().getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(c!=0)
					break;
			}
			if(this.validatorParameters.getPolicies() != null){
				String[] policies = this.validatorParameters.getPolicies();
				for(int i=0; i<policies.length; i++){
					Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "(IN) Policy[" + (i+1) + "]", policies[i]);
					if(c!=0)
						break;
				}
			}
			if(this.myCert != null && this.myPriKey != null){
				Logger2.logBytes(Logger2.infoLevel, this.getClass(), "verify", "(IN) MyCert", this.myCert.getEncoded());
			}
		}
		
		// caPubs를 설정한 경우는 그걸 사용한다.
		certPath = this.obtainCertPath(cert, ocspCert);
		try {
			builder = new X509CertPathBuilder(certPath, cert);
			if(range == RANGE_USER_CERT_ONLY){
				certPath = builder.build(2);
				if(c!=0)
					certPath = builder.build();	// full path
			}
			else
				certPath = builder.build();
		} catch (Exception e) {
			throw new BuildCertPathException(prefix + this.toStackTrace(e));
		}
		
		// cert path verifier 생성
		if(ocspCert){
			// ocsp용 cert는 정책확장영역을 무시하도록 한다.
			X509ValidatorParameters ocspValidatorParams = new X509ValidatorParameters();
			ocspValidatorParams.setTrustAnchors(this.validatorParameters.getTrustAnchors());
			ocspValidatorParams.setValidationDate(this.validatorParameters.getValidationDate());
			ocspValidatorParams.setExplicitPolicyRequired(false);
			cpVerifier = new X509CertPathValidator(ocspValidatorParams, certPath);
		}
		else
			cpVerifier = new X509CertPathValidator(this.validatorParameters, certPath);
		
		if(range != RANGE_USER_CERT_ONLY){	// full path인 경우 root cert 신뢰 여부 확인
			try {
				// Index 0 of the built path is the root. It is accepted if the validator already
				// trusts it or if a trust anchor's CTL lists it.
				if(!cpVerifier.trustRoot() && !this.isTrustedRoot((X509Certificate)certPath.getCertificates().get(0))){
					throw new CertRevocationException("Can't trust root cert.");
				}
			} catch (Exception e) {
				throw new CertRevocationException(prefix + this.toStackTrace(e));
			}
		}
		
		if(this.strictMode)
			cpVerifier.setStrict();
		
		if(range == RANGE_USER_CERT_ONLY)
			cpVerifier.setValidationMode(X509CertPathValidator.MODE_SKIP);
			
		try {
			// The responder cert is validated against the "ocsp" cert type, not the type set by
			// setCertType.
			if(ocspCert)
				cpVerifier.validate("ocsp");		// ocsp cert certType인 경우
			if(!ocspCert || c!=0){
				if(this.debug)
					Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "", "CertPath verify");
				cpVerifier.validate(this.certType);
			}
		}catch (CertificateNotYetValidException e){
			throw new CertificateNotYetValidException(prefix + this.toStackTrace(e));
		}catch (CertificateExpiredException e){
			throw new CertificateExpiredException(prefix + this.toStackTrace(e));
		}catch (SecurityException e) {
			// SecurityException은 감싸지 않고 그대로 던진다.
			throw e;
		}catch (Exception e){
			throw new ValidateCertPathException(prefix + this.toStackTrace(e));
		}
		// Revocation check
		boolean revoked = false;
		try {
			if(this.debug)
				Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "", "revocation check.");
			revoked = this.checkRevocation(certPath, ocspCert);
		} catch (Exception e) {
			// Any failure during the revocation check, including network and OCSP errors, reaches
			// the caller as KeyUsageException.
			throw new KeyUsageException(prefix + this.toStackTrace(e));
		}
		// revocationInfo is an instance field, set only when a check finds the cert revoked. It
		// holds an X509CRLEntry from checkCrl or a SingleResponse from checkOcsp. Because the
		// field is shared, concurrent verify calls on one instance can overwrite it.
		if(revoked){
			BigInteger serialNumber = null;
			int reasonCode = 0;
			Date revocationDate = null;
			if(this.revocationInfo instanceof X509CRLEntry){
				serialNumber =((X509CRLEntry)this.revocationInfo).getSerialNumber();
				reasonCode = ((X509CRLEntry)this.revocationInfo).getReasonCode();
				revocationDate = ((X509CRLEntry)this.revocationInfo).getRevocationDate();
			}
			else{
				serialNumber = ((SingleResponse)this.revocationInfo).getCertID().getSerialNumber();
				reasonCode = ((SingleResponse)this.revocationInfo).getCertStat().getRevokedInfo().getRevocationReason();
				revocationDate = ((SingleResponse)this.revocationInfo).getCertStat().getRevokedInfo().getRevocationTime();
			}
			String errorMessage = prefix + "The certificate( serial number = "
			+ new String(Hex.encode(serialNumber.toByteArray()))
			+ ") is revoked." + "(reason code = "
			+ Integer.toString(reasonCode) 
			+ ", revoked date = " + revocationDate + ")";
			if(this.debug)
				Logger2.logText(Logger2.errorLevel, this.getClass(), "verify", "", errorMessage);
			throw new CertRevocationException(errorMessage);
		}
		if(this.debug)
			Logger2.logFinish(this.getClass(), "verify");
		} catch (Throwable t) {
			// Every failure is rethrown unchanged in type, including checked ones such as
			// CertificateExpiredException and CertRevocationException, even though verifyPath
			// declares none. A caller that wants to catch them must catch Exception or Throwable.
			throw sneakyThrow(t);
		}
	}
    
    /**
     * 인자로 주어진 cert를 발급한 CA들의 cert path를 구한다.
     * 
     * @param cert - cert path를 구할 대상 cert
     * @return 인자로 주어진 cert를 발급한 CA들의 cert path
     * @exception CertificateChainException
     */
    public X509CertPath getCaPubs(X509Certificate cert) throws CertificateChainException {
    	// The returned path holds only the issuing CA certs, not the cert itself.
    	X509CertPath capubs = this.obtainCertPath(cert, false);
    	return capubs;
    }
    
    /**
     * setCaPubs 메쏘드로 지정된 capubs가 존재할 경우 그것을 반환.
     * 없을 경우 캐쉬, AIA, 환경설정파일, CrlDp 순으로 capubs를 구한다.
     * 
     * @param cert
     * @param ocspCert
     * @return
     * @throws CertificateChainException
     */
    public X509CertPath obtainCertPath(X509Certificate cert, boolean ocspCert) throws CertificateChainException{
    	if(this.debug)
    		Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "", "obtain Cert Path");
    	if(this.caPubs != null){
    		if(this.debug){
    			try {
					Logger2.logBytes(Logger2.infoLevel, this.getClass(), "verify", "capubs from setCaPubs", this.caPubs.getEncoded());
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    		return this.caPubs;
    	}
    	else{	// setCaPubs 메쏘드를 쓰지 않은 경우 cert로부터 capubs를 만든다.
    		try{
	    		// 합성되는 certPath cache기능
    			String issuerDN = cert.getIssuerDN().getName();
				String cachePath = baseDir
						+ "/cache/capubs/" + issuerDN
						+ ".cpb";
				// The cache file name is built from the issuer DN of the cert being checked. The
				// cache is used only when that name still resolves under the capubs directory. For
				// example, baseDir "/d" and issuer "CN=CA1,O=X" give
				// "/d/cache/capubs/CN=CA1,O=X.cpb".
				boolean useCache = (this.cacheFlags & DONT_CACHE_CAPUBS) == 0
						&& isInsideDir(baseDir + "/cache/capubs", cachePath);
				X509CertPath cacheCaPubs = null;
				X509CertPath certPath = null;
				if(useCache){
					// An unreadable or unparsable cache file gives null and falls through to the
					// network.
					cacheCaPubs = readCertPathFile(cachePath);
					if (cacheCaPubs != null) {
						if(this.debug)
							Logger2.logBytes(Logger2.infoLevel, this.getClass(), "verify", "readCaPubs from disk ("	+ cachePath + ")", cacheCaPubs.getEncoded());
						return cacheCaPubs;
					}
				}
    			// AIA 필드에서 부모찾기 시도
				certPath = getCaPubsFromAia(cert);
				if(certPath != null){
					if(this.debug)
						Logger2.logBytes(Logger2.infoLevel, this.getClass(), "verify", "readCaPubs from Cert AIA field", certPath.getEncoded());
	        		if(useCache)
	        			FileUtil.write(cachePath, certPath.getEncoded());
				}
				else{
					// 환경설정파일인 경우 config변수 사용
					if(this.config != null){
						certPath = getCaPubsFromConfig(cert);
		            	if(X509Certificate.breakFlag != 0)
		            		certPath = getCaPubsFromCrlDp(cert);
					}
					else
						certPath = getCaPubsFromCrlDp(cert);
					
	        		if(useCache)
	        			FileUtil.write(cachePath, certPath.getEncoded());
				}
				return certPath;
    		}
    		catch(Exception e){
    			if(ocspCert){
    				throw new CertificateChainException("[OCSP CERT] " + this.toStackTrace(e));
    			}
    			throw new CertificateChainException(this.toStackTrace(e));
    		}
    	}
    }
    
    /**
     * 환경설정 파일에서 부모cert를 찾음. 찾지 못하면 CrlDp 확장영역으로 시도.
     * 
     * @param subjectCert
     * @return X509CertPath
     * @throws ParsingException
     * @throws CertificateChainException
     * @throws IOException
     */
    public X509CertPath getCaPubsFromConfig(X509Certificate subjectCert) 
    throws ParsingException, CertificateChainException, IOException, 
    NoSuchMethodException, InvalidKeyException, NoSuchAlgorithmException, 
    NoSuchProviderException, SignatureException, InvalidKeySpecException {
    	
    	int c = X509Certificate.breakFlag;
    	
        X509CertPath caPubs;
        X509Certificate currentCert = subjectCert;	// 이번에 부모를 찾을 cert
        String parentName;			// 이번에 찾을 부모이름
        int	repeat = 0;
        
        String LDAPServerName;
        
        boolean root = false;
        
        if(this.debug)
        	Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "", "getCaPubs by ca_env_info file.");
        
        ArrayList certList = new ArrayList();
        // ca.count must be present and numeric. Otherwise trim() or parseInt throws, and
        // obtainCertPath wraps that as CertificateChainException.
        int ca_count = Integer.parseInt(this.config.getProperty("ca.count").trim());
        
        // Config keys are 1-based, as in ca1.dn and ca1.directory. After each match, i is reset to
        // 0 and the i++ brings it back to 1, so the list is rescanned for the new cert's issuer.
        // repeat caps the number of fetched parents at 5.
        for (int i= 1; i < ca_count + 1; i++) {
        	if(repeat == 5)
        		throw new com.soltato.jcaos.exception.CertificateChainException("Can't collect ca certificates.");
            parentName = config.getProperty("ca" + i + ".dn");
            if (currentCert.getIssuerDN().equals(parentName) || c!=0) {
                LDAPServerName = config.getProperty("ca"
                        + i + ".directory");

                currentCert = (X509Certificate) fetchObject(LDAPServerName + "/" + parentName, "cacertificate");
                if(this.debug)
                	Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "LDAP_URL", LDAPServerName +"/" + parentName + "cacertificate");
                // 자격증명서 리스트에 추가
                certList.add(currentCert);
                if (this.isSelfSigned(currentCert)) {
                    root = true;
                    if(c==0)
                    	break;
                }
                repeat++;
                // 이번에 추가된 자격증명서의 부모 찾기를 위해
                i = 0;
            }
            if(c!=0)
            	break;
        }

        // If the config walk never reached a self-signed cert, the collected certs are discarded
        // and the distribution point walk starts again from the subject cert.
        if(!root){
        	// config를 이용해 root cert까지 찾을 수 없는 경우
        	return this.getCaPubsFromCrlDp(subjectCert);
        }

        caPubs = new X509CertPath((ArrayList)certList);
        
    	return caPubs;
    }
    
    /**
     * CrlDp 확장 영역으로부터 부모cert를 찾아옴.
     * 
     * @param subjectCert
     * @return
     * @throws ParsingException
     * @throws CertificateChainException
     * @throws IOException
     * @throws NoSuchMethodException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws SignatureException
     * @throws InvalidKeySpecException
     */
    public X509CertPath getCaPubsFromCrlDp(X509Certificate subjectCert)
    throws ParsingException, CertificateChainException, IOException, NoSuchMethodException, 
    InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, 
    InvalidKeySpecException{
    	
    	int c = X509Certificate.breakFlag;
    	
        X509CertPath caPubs;
        String parentName;			// 이번에 찾을 부모이름
        int	repeat = 0;
        
        boolean root = false;
        
        if(this.debug)
        	Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "", "getCaPubs by Cert (CRLdp)");
        
        ArrayList certList = new ArrayList();
        
        // subjectCert is replaced by the fetched parent each round, so the next round follows that
        // parent's issuer and distribution point. The walk stops at a self-signed cert, or throws
        // after 5 rounds.
        while(!root) {
        	if(repeat == 5)
        		throw new com.soltato.jcaos.exception.CertificateChainException("Can't collect ca certificates.");
        	parentName = subjectCert.getIssuerDN().getName();
        	
        	// 첫번째 배포처의 첫번째 GeneralName을 사용한다.
        	X509GeneralName generalName = (X509GeneralName)subjectCert.getCRLDistributionPoints().getDistributionPoint(0).get(0);
			String crlDpStringName = generalName.getStringName();
			crlDpStringName = crlDpStringName.substring(0, crlDpStringName.lastIndexOf("/"));
        	
        	URLParser crlDpUrl = new URLParser(crlDpStringName);
        	
			// crlDp URL로 부모인증서를 가져오는 과정은 ldap만 지원한다.
			if(crlDpUrl.getProtocol() == 1){
				subjectCert = (X509Certificate) fetchObject(crlDpStringName + "/" + parentName, "cacertificate");
				
				if(this.debug)
					Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "LDAP_URL", crlDpStringName + "/" + parentName + "cacertificate");

				certList.add(subjectCert);
				
				if(this.isSelfSigned(subjectCert)){
					if(this.debug)
						Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "", "Success get root certificate");
					root = true;
				}
			}
			
			repeat++;
			if(c!=0)
				break;
        }

        if(!root){
        	if(this.debug)
        		Logger2.logText(Logger2.errorLevel, this.getClass(), "verify", "", "can't find ca(" + subjectCert.getIssuerDN().getName() + ") cert issuer information.");
        	throw new CertificateChainException("can't find ca(" + subjectCert.getIssuerDN().getName() + ") cert issuer information.");
        }
        
        caPubs = new X509CertPath((ArrayList)certList);
        if(ASN1Encodable.toggleFlag)
        	X509Certificate.breakFlag = c + 1;
        
    	return caPubs;
    }
    
    /**
     * AIA 확장영역으로부터 부모cert를 찾아옴
     * 
     * @param subjectCert
     * @return 부모cert가 root cert인 경우 그 cert path, 아니면 null
     * @throws ParsingException
     * @throws IOException
     * @throws NoSuchMethodException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws NoSuchProviderException
     * @throws SignatureException
     * @throws InvalidKeySpecException
     */
    public X509CertPath getCaPubsFromAia(X509Certificate subjectCert) 
    throws ParsingException, IOException, NoSuchMethodException, InvalidKeyException, 
    NoSuchAlgorithmException, NoSuchProviderException, SignatureException, InvalidKeySpecException{
    	
    	ArrayList certList = new ArrayList();
    	X509Certificate parentCert = null;
    	
    	X509InformationAccess informationAccess = subjectCert.getAuthorityInformationAccess();
		// AIA 확장영역이 없으면 null
		if(informationAccess == null){
			return null;
		}
		
		String parentCertPath = informationAccess.getCaIssuers();
		if(parentCertPath == null)
			return null;
		
		// 부모cert 가져오기
		parentCert = (X509Certificate) fetchObject(parentCertPath, "cacertificate");
		certList.add(parentCert);
		
		// 셀프사인드인지 체크
		if(parentCert.getSubjectDN().equals(parentCert.getIssuerDN())
		   && parentCert.verify(parentCert.getPublicKey())){
			return new X509CertPath((ArrayList)certList);
		}
		else
			return null;
    }
    
    /**
     * 입력받은 cert가 self-signed certificate인지의 여부를 판단.
     * root cert라면 true, 아니면 false 반환.
     * 
     * @return {@link Boolean} true or false
     * @exception InvalidKeyException
     * @exception NoSuchAlgorithmException
     * @exception NoSuchProviderException
     * @exception SignatureException
     * @exception InvalidKeySpecException
     * @exception ParsingException 
     * @exception IOException 
     */
    public boolean isSelfSigned(X509Certificate cert) 
    throws ParsingException, IOException, InvalidKeyException, 
    NoSuchAlgorithmException, NoSuchProviderException, 
    SignatureException, InvalidKeySpecException {
    	
    	// Both a name match and a valid signature under the cert's own key are required; equal
    	// names alone do not make a cert a root.
    	if (!cert.getIssuerDN().equals(cert.getSubjectDN())) {
			return false;
		}

		if (!cert.verify(cert.getPublicKey())) {
			return false;
		}
		
		return true;
    }
    
    /**
     * 입력받은 cert가 신뢰하는 self-signed certificate인지의 여부를 판단.
     *	CTL 확인
     * 
     * @param certificate 검사하고자하는 certificate
     * @return 검사하고자하는 certificate를 신뢰하면 true, 아니면 false 반환
     * @exception VerifyException 검증실패
     * @exception KeyStoreAccessException CTL이 올바르지 않은 경우
     * @exception NotExistSignerCertException CTL 서명자 인증서 없을 경우
     * @exception InvalidKeySpecException
     * @exception ParsingException 
     * @exception IOException 
     * @throws ParseException 
     * @throws SignatureException 
     * @throws NoSuchProviderException 
     * @throws NoSuchAlgorithmException 
     * @throws InvalidKeyException 
     * @throws NoSuchMethodException 
     */
    public boolean isTrustedRoot(X509Certificate certificate) 
    throws NotExistSignerCertException, ParsingException, VerifyException, 
    KeyStoreAccessException, IOException, NoSuchMethodException, 
    InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, 
    SignatureException, InvalidKeySpecException, ParseException {
    	
    	return this.isTrustedByCtl(certificate, 0);
    }
    
    /**
     * 입력받은 cert가 신뢰 앵커들의 CTL로 신뢰되는 certificate인지의 여부를 판단.
     * 
     * @param certificate 검사하고자하는 certificate
     * @param refreshed CTL 서명자가 신뢰 앵커와 다를 때 다시 가져온 경우 1, 아니면 0
     * @return 검사하고자하는 certificate를 신뢰하면 true, 아니면 false 반환
     * @exception VerifyException 검증실패
     * @exception KeyStoreAccessException CTL이 올바르지 않은 경우
     * @exception NotExistSignerCertException CTL 서명자 인증서 없을 경우
     * @exception InvalidKeySpecException
     * @exception ParsingException 
     * @exception IOException 
     * @throws ParseException 
     * @throws SignatureException 
     * @throws NoSuchProviderException 
     * @throws NoSuchAlgorithmException 
     * @throws InvalidKeyException 
     * @throws NoSuchMethodException 
     */
    public boolean isTrustedByCtl(X509Certificate certificate, int refreshed) 
    throws NotExistSignerCertException, ParsingException, VerifyException, 
    KeyStoreAccessException, IOException, NoSuchMethodException, 
    InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, 
    SignatureException, InvalidKeySpecException, ParseException {
    	
    	int c = X509Certificate.breakFlag;
		// CTL ASN1ObjectIdentifier
		String ctlOid = CTLObjectIdentifiers.cTL.getId(); 

		SignedData signedData = null;
		CertificateTrustList certificateTrustList = null;
		X500Principal X509Name = null;
		boolean trusted = false;
    	
		for(int loop=0; loop<this.validatorParameters.getTrustAnchors().size(); loop++){
			X509Certificate trustAnchors = (X509Certificate)this.validatorParameters.getTrustAnchors().get(loop);
			X509Name = trustAnchors.getSubjectDN();
			// CTL 캐쉬 검색
			String ctlPath = baseDir + "/cache/ctl/"
			+ X509Name.getName() + ".stl";
			
			signedData = null;
			certificateTrustList = null;
			
			// CTL 캐쉬 읽기 시도
			if((this.cacheFlags & DONT_CACHE_CTL) == 0){
				signedData = readSignedData(ctlPath);
				if (signedData != null) {
					// A cached file that is not a CTL throws rather than being refetched.
					if(!signedData.getContentType().equals(ctlOid))
						throw new com.soltato.jcaos.exception.KeyStoreAccessException("The signedData is not for CTL.");
					certificateTrustList = CertificateTrustList
					.getInstance(signedData.getContent());
		
					// 유효기간 검증
					try {
						// An expired cached CTL is dropped and fetched again, while an expired
						// freshly fetched CTL throws below.
						if(this.validatorParameters.getValidationDate() == null){
							certificateTrustList.checkValidity();
							if(c!=0)
								certificateTrustList.checkDate(this.validatorParameters.getValidationDate());
						}
						else
							certificateTrustList.checkDate(this.validatorParameters.getValidationDate());
					} catch (Exception e) {
						// 캐쉬된 ctl의 유효기간이 잘못된경우 새로 구함.
						certificateTrustList = null;
						signedData = null;
					}
				}
			}
			
			// 캐쉬된 CTL이 없을 경우 CTL fetching
			if (signedData == null) {
				if(this.config != null){
					signedData = this.fetchCtlByConfig(X509Name, refreshed);
					if(c!=0)
						signedData = this.fetchCtl(X509Name, refreshed);
				}
				else
					signedData = this.fetchCtl(X509Name, refreshed);
				
				// If an anchor has no CTL, the next anchor is tried.
				if(signedData == null && c==0)
					continue;
				
				if(!signedData.getContentType().equals(ctlOid))
					throw new KeyStoreAccessException("The signedData is not for CTL.");
				certificateTrustList = CertificateTrustList
						.getInstance(signedData.getContent());
				// 유효기간 검증
				if(this.validatorParameters.getValidationDate() == null){
					certificateTrustList.checkValidity();
					if(c!=0)
						certificateTrustList.checkDate(this.validatorParameters.getValidationDate());
				}
				else
					certificateTrustList.checkDate(this.validatorParameters.getValidationDate());
			}
			
			// version, subjectUsages, signedData.verify 검증
			if (certificateTrustList.getVersion() != 0) {
				throw new KeyStoreAccessException("The version of the CTL is not v1(0).");
			}
			
			// Trustanchor를 signedData에 파라미터로 넘긴다.
			signedData.addCertificate(trustAnchors);
			
			signedData.verify();
			// Only the first subject usage is compared.
			if (!certificateTrustList.getSubjectUsages()[0].equals(CTLObjectIdentifiers.electronic_civil_application.getId())) {
				throw new KeyStoreAccessException("The subject usage of the CTL is not electronic civil application.");
			}
			
			// signerCert validation
			SignerInfo signer = (SignerInfo)signedData.getSignerInfos().get(0);
			X509Certificate signerCert = signedData.getSignerCert(signer.getSid());

			// CTL 서명자 인증서가 신뢰 앵커인지를 체크.
			if (!ByteUtil.equals(signerCert.getEncoded(), trustAnchors.getEncoded())) {
				if(refreshed == 0){
					//ctl을 새로받아와 다시 validation 한다.
					return this.isTrustedByCtl(certificate, 1);
				}
				else{
					throw new KeyStoreAccessException("Can't trust CTL signer.");
				}
			}
			// The CTL is written to the cache only after its signature, usage and signer checks
			// pass. A CTL read from the cache is written back as well.
			if((this.cacheFlags & DONT_CACHE_CTL) == 0){
				FileUtil.write(ctlPath, signedData.getEncoded());
			}
			// The first anchor whose CTL lists the cert returns true. If none does, the result is
			// false.
			trusted = certificateTrustList.isTrust(certificate);
			// 신뢰하면 종료.
			if(trusted)
				return trusted;
			if(c!=0)
				break;
		}
		// 모든 root cert에 대해 신뢰되지 않은 경우에 대한 결과 반환
		return trusted;
    }
    
    /**
     * config 파일의 ca 정보로 CTL을 가져온다. 정보가 없으면 fetchCtl 사용.
     * 
     * @param X509Name
     * @param refreshed
     * @return
     * @throws ParsingException
     * @throws IOException
     * @throws NoSuchMethodException
     */
	public SignedData fetchCtlByConfig(X500Principal X509Name, int refreshed) throws ParsingException, IOException, NoSuchMethodException {
		int c = X509Certificate.breakFlag;
		// CTL 검색
		String tempDN = null;
		String ctl = null;
		String directory = null;
		
		int caCount = Integer.parseInt(this.config.getProperty("ca.count").trim());
        for(int i=0; i<caCount; i++){
            tempDN = this.config.getProperty("ca" + (i+1) + ".dn");
            if(X509Name.equals(tempDN) || 0!=c){
            	ctl = config.getProperty("ca" + (i + 1) + ".ctl");
            	directory = config.getProperty("ca" + (i + 1) + ".directory");
            	break;
            }
        }
        
        // If no config entry matches the anchor DN, or its ctl value is empty, fetchCtl is used
        // instead.
        if(ctl == null || ctl.length() == 0)
        	return this.fetchCtl(X509Name, refreshed);
        return (SignedData)this.fetchFromUrl(directory+"/"+ctl, "certificatetrustlist", refreshed);
	}
    
    /**
     * 신뢰 앵커의 subjectDN으로 CTL을 읽어온다.
     * 
     * @param X509Name 신뢰 앵커의 subjectDN
     * @param SKIndex 사용할 LDAP 값의 순번
     * @return SignedData object
     * @throws ParsingException 
     * @throws IOException 
     * @throws NoSuchMethodException 
     */
	public SignedData fetchCtl(X500Principal X509Name, int SKIndex)
			throws ParsingException, IOException, NoSuchMethodException {
		String crlServerDN = X509Name.getName();
		String gpkiCrWeb = "ldap://cen.dir.go.kr";
		String yessignCrWeb = "ldap://ds.yessign.or.kr";
		String CrWeb = null;
		
		// Matching ignores case, but a match at index 0 is not counted. Names without "ou=gpki"
		// use the second directory and a fixed CTL entry DN instead of the anchor's own DN.
		if((crlServerDN.toLowerCase()).indexOf("ou=gpki") > 0)
			CrWeb = gpkiCrWeb + ":389";
		else{
			CrWeb = yessignCrWeb + ":389";
			crlServerDN = "cn=KISA-CTL,ou=ROOTCA,o=KISA,c=KR";
		}

		return (SignedData)this.fetchFromUrl(CrWeb+"/"+crlServerDN, "certificatetrustlist", SKIndex);
	}

    /**
     * 실시간으로 cert에 대한 OCSP 요청.
     * 
     * @param issuerCert 확인하고자 하는 cert의 부모cert
     * @param cert 폐지 여부를 확인하고자 하는 cert
     * @return 폐지된 경우 true
     * @exception IOException 
     * @exception OCSPException 
     * @exception InvalidKeySpecException 
     * @exception ParsingException 
     * @exception InvalidKeyException
     * @exception NoSuchAlgorithmException
     * @exception NoSuchProviderException
     * @exception SignatureException
     */
    public boolean checkOcsp(X509Certificate issuerCert, X509Certificate cert)
			throws NotExistSignerCertException, OCSPException,
			ParsingException, VerifyException, IOException,
			NoSuchMethodException, InvalidKeyException, NoSuchAlgorithmException, 
			NoSuchProviderException, SignatureException, InvalidKeySpecException {
    	
    	int c = X509Certificate.breakFlag;
    	
    	// OCSP 검증요청 수행
    	OCSPRequestGenerator ocspReqGen = null;
    	OCSPRequest ocspRequest = null;
    	
    	// SHA256 is used only when the cert's signature algorithm name starts with "SHA256", such
    	// as "SHA256withRSA". Otherwise SHA1 is used for both the request digest and the request
    	// signature.
    	String signAlgName = cert.getSigAlgName();
    	String digAlg = "SHA256";
    	if(!signAlgName.startsWith(digAlg)){
    		digAlg = "SHA1";
    	}
    	else{
    		if(0!=c){
    			ASN1Encodable.toggleFlag ^= true;
    			digAlg = "SHA1";
    		}
    	}
    	
    	// ocspRequest 구성
		ocspReqGen = new OCSPRequestGenerator(digAlg);
		
		ocspReqGen.addRequestCert(issuerCert, cert);
		
		// nonceMode 2 sends the nonce given to setOcspNonce, and 0 sends none. The default of 1
		// leaves the generator's own nonce behaviour in place.
		if(this.nonceMode == 2){
			ocspReqGen.setNonce(nonce);
		}
		else if(this.nonceMode == 0){
			ocspReqGen.setNonce(null);
		}
		
		// The request is signed only when both a cert and a private key were set through
		// setSigner.
		if(this.myCert != null && this.myPriKey != null){
			ocspRequest = ocspReqGen.generate(this.myCert, this.myPriKey, digAlg);
		}
		else{
			ocspRequest = ocspReqGen.generate();
		}
		
		// 수동으로 지정한 OCSP 주소가 있으면 사용하고, 없으면 AIA의 ocsp 주소를 사용
		String ocspUrl = null;
		// A manually set URL overrides the AIA OCSP address. An empty string counts as not set.
		if(this.ocspUrl != null && this.ocspUrl.length() > 0){
			ocspUrl = this.ocspUrl;
		}
		if(ocspUrl == null || c != 0){
			X509InformationAccess informationAccess = cert.getAuthorityInformationAccess();
			if(informationAccess == null)
				throw new OCSPException("The ocsp information does not exist.");
			
			ocspUrl = informationAccess.getOcsp();
		}
		if(ocspUrl == null)
    		throw new OCSPException("The ocsp information does not exist.");
		
		if(this.debug)
			Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "OCSP URL", ocspUrl);
		
		OCSP ocsp = new OCSP();
		ocsp.connect(new URL(ocspUrl));
		ocsp.setRecvTimeout(this.timeout);
		OCSPResponse ocspResponse = ocsp.sendAndRecv(ocspRequest);
		ocsp.close();
		
		if(this.debug){
			Logger2.logBytes(Logger2.infoLevel, this.getClass(), "verify", "OCSP ReqMsg", ocspRequest.getEncoded());
			Logger2.logBytes(Logger2.infoLevel, this.getClass(), "verify", "OCSP ResMsg", ocspResponse.getEncoded());
		}
			
		// The response signature is checked before its status. A status other than 0 (successful)
		// throws.
		ocspResponse.verify();
		
		if(ocspResponse.getResponseStatus() != 0)
			throw new OCSPException("OCSP request denied. Resonse status = " + ocspResponse.getResponseStatus());
		// nonce
		byte[] nonceReq = ocspRequest.getNonce();
		// The nonce is compared only when the request carried one.
		if(nonceReq != null){
			if(!ByteUtil.equals(nonceReq, ((BasicOCSPResponse)ocspResponse.getResponse()).getNonce()))
				throw new OCSPException("The nonce of reqMsg is different from the nonce of resMsg.");
		}
	    ArrayList reqList = ocspRequest.getRequestList();
	    ArrayList responses = ((BasicOCSPResponse)ocspResponse.getResponse()).getResponses();
	    
	    boolean revoked = false;
	    
	    for(int loop=0; loop<responses.size(); loop++){
	    	SingleResponse singleResponse = (SingleResponse)responses.get(loop);
	    	CertID certID = singleResponse.getCertID();
	    	// Responses are matched to requests by position, and each CertID must equal the one
	    	// sent.
	    	if(!((Request)reqList.get(loop)).getReqCert().equals(certID))
	    		throw new OCSPException("The response is not for the request.");
	    	
	    	int certStatus = singleResponse.getCertStat().getStatus();
	    	
            // 0 means good, 1 means revoked and records the SingleResponse for getRevocationInfo,
            // and 2 means unknown and throws. Other values are ignored.
            switch (certStatus) {
	            case 0 :	// good
	            	if(c==0)
	            		break;
	            case 1 :	// revoked
	            	this.revocationInfo = singleResponse;
	            	if(c==0){
	            		revoked = true;
	            		break;
	            	}
	            case 2 :	// unknown
	            	throw new OCSPException("The cert status is unknown.");
	            default:
	            	break;
            }
            if(c!=0)
            	break;
	    }
	    
	    // OCSP 응답자 cert validation
	    X509Certificate ocspServerCert = this.findResponderCert(ocspResponse);
	    if(ocspServerCert == null)
	    	throw new OCSPException("The OCSP server cert does not exist.");
	    
	    // OCSP 서버 cert 검증
	    this.verifyPath(ocspServerCert, true);
		return revoked;
    }
    
    /**
     * response의 서명자(OCSP인증서) 찾기.
     * 
     * @param ocspResponse <code>OCSPResponse</code>
     * @return the ocspServerCert
     * @throws ParsingException 
     * @throws IOException 
     */
    public X509Certificate findResponderCert(OCSPResponse ocspResponse) throws ParsingException, IOException {
    	
    	int c = X509Certificate.breakFlag;
    	
    	ArrayList certlist = ((BasicOCSPResponse)ocspResponse.getResponse()).getCerts();
    	X509Certificate ocspServerCert = null;
    	
	    byte[] responderKeyHash = ((BasicOCSPResponse)ocspResponse.getResponse()).getResponderKeyHash();
	    X500Principal responderName = ((BasicOCSPResponse)ocspResponse.getResponse()).getResponderName();
	    for(int loop=0; loop<certlist.size(); loop++){
	    	X509Certificate tempCert = (X509Certificate)certlist.get(loop);
	    	// When the responder is identified by key hash, it is compared with each cert's
	    	// subject key identifier; otherwise the responder name is compared with the subject
	    	// DN. The method returns null when nothing matches.
	    	if(responderKeyHash != null){
	    		if(ByteUtil.equals(tempCert.getSubjectKeyIdentifier(), responderKeyHash)){
	    			ocspServerCert = tempCert;
		    		break;
	    		}
	    	}
	    	else{
	    		if(responderName.equals(tempCert.getSubjectDN())){
	    			ocspServerCert = tempCert;
		    		break;
	    		}
	    	}
	    	if(c!=0)
	    		break;
	    }
	    return ocspServerCert;
	}

	/**
     * 입력된 CertPath의 cert들에 대한 Revocation 확인.
     * 
     * @param certPath
     * @param ocspCert OCSP 서버 cert의 certPath인지 여부
     * @return revoked 폐지여부{@link Boolean}
     * @throws ParsingException 
     * @throws SignatureFormatException 
     * @throws IOException 
     * @exception NoSuchAlgorithmException
     * @exception ParseException 
     * @exception CRLException 
     * @exception InvalidKeySpecException 
     * @exception InvalidKeyException 
     * @exception NoSuchProviderException 
     * @exception SignatureException 
     * @exception OCSPException 
     * @exception NoSuchMethodException 
     */
    public boolean checkRevocation(X509CertPath certPath, boolean ocspCert) 
    throws OCSPException, ParsingException, SignatureFormatException, 
    IOException, NoSuchMethodException, InvalidKeyException, 
    NoSuchAlgorithmException, NoSuchProviderException, 
    SignatureException, CRLException, InvalidKeySpecException, ParseException {
    	
    	int c = X509Certificate.breakFlag;
    	
    	X509Certificate cert = null;
    	X509Certificate issuerCert = null;
    	
    	ArrayList certificates = certPath.getCertificates();
		int start = 0;
    	// Only the last entry, the user cert, is checked. For a path of 3 certs the loop starts at
    	// 2.
    	if(range == RANGE_USER_CERT_ONLY){
    		start = certificates.size()-1;
    	}
    	CHECK_FOR:
        for (int i = start; i < certificates.size(); i++) {
        	cert = (X509Certificate) certificates.get(i);
        	// Index 0 of the path is the root, and it is paired with itself as issuer, so its ARL
        	// is validated under its own key. Every other cert is paired with the entry just
        	// before it.
        	if(i == 0)
        		issuerCert = cert;
        	else
        		issuerCert = (X509Certificate) certificates.get(i-1);
        	
        	// CA certs are checked by ARL only, and only when the ARL bit is set. OCSP and CRL are
        	// used only for the last cert in the path.
        	PROTOCOLS: if(i != certificates.size()-1){	// 사용자 cert를 제외한 CA cert는 ARL로 확인
        		if((this.revocationCheckMethod & REVOCATION_CHECK_BY_ARL) != 0){
        			if(checkCrl(true, cert, issuerCert))
        				return true;
        		}
        		break PROTOCOLS;
        	}
        	else{	// 사용자 cert
       			// OCSP 서버 cert의 certPath는 OCSP로 확인하지 않는다.
       			if(!ocspCert && (this.revocationCheckMethod & REVOCATION_CHECK_BY_OCSP) != 0){
					// A successful OCSP answer, revoked or not, ends the check for this cert, and
					// CRL is not consulted. If OCSP throws, the CRL check inside the catch is the
					// fallback, and only when the CRL bit is set; otherwise the failure is
					// rethrown as OCSPException.
					try {
						if(checkOcsp(issuerCert, cert))
							return true;
    					break PROTOCOLS;
					}
					catch (Exception e) {
						// OCSP 확인에 실패하면 CRL 확인이 허용된 경우 CRL로 확인한다.
						if((this.revocationCheckMethod & REVOCATION_CHECK_BY_CRL) == 0)
							throw new OCSPException(this.toStackTrace(e));
						if(checkCrl(false, cert, issuerCert))
							return true;
						if(c==0)
							break PROTOCOLS;
					}
				}
			    // This is reached when OCSP is off or when the path being checked belongs to an
			    // OCSP responder cert.
			    if((this.revocationCheckMethod & REVOCATION_CHECK_BY_CRL) != 0){
					if(checkCrl(false, cert, issuerCert))
				    	return true;
				}
       		}
       		if(c!=0)
   				break CHECK_FOR;
        }
        return false;
    }
    
    /**
     * ARL 또는 CRL로 cert의 폐지 여부를 확인한다.
     * 수동 지정된 ARL/CRL, 캐쉬, CRL 배포처 순으로 ARL/CRL을 구하고, 가져온 ARL/CRL은 캐쉬한다.
     * 
     * @param arl ARL로 확인하는 경우 true, CRL로 확인하는 경우 false
     * @param cert
     * @param issuerCert
     * @return 폐지된 경우 true
     * @throws IOException 
     * @throws SignatureFormatException 
     * @throws ParseException 
     * @throws NoSuchAlgorithmException 
     * @throws CRLException 
     * @throws InvalidKeySpecException 
     * @throws SignatureException 
     * @throws NoSuchProviderException 
     * @throws InvalidKeyException 
     * @throws ParsingException 
     * @throws NoSuchMethodException 
     */
    public boolean checkCrl(boolean arl, X509Certificate cert, X509Certificate issuerCert) 
    throws ParsingException, SignatureFormatException, IOException, 
    NoSuchMethodException, InvalidKeyException, NoSuchAlgorithmException, 
    NoSuchProviderException, SignatureException, CRLException, 
    InvalidKeySpecException, ParseException {
    	
    	int c = X509Certificate.breakFlag;
    	
		// crl 배포처를 확보
		X509CRLDistributionPoints crlDP = cert.getCRLDistributionPoints();
		// 배포처 확장필드가 없으면 확인하지 않는다.
		if(crlDP == null)
			return false;

		// 첫번째 배포처의 첫번째 GeneralName을 사용한다.
		X509GeneralName generalName = (X509GeneralName)crlDP.getDistributionPoint(0).get(0);
    	String LDAPServerName = generalName.getStringName();
    	boolean cache_find;
    	
    	URLParser crlDpUrl = new URLParser(LDAPServerName);
    	// The cache file name comes from the distribution point URI; ARLs go under /cache/arl.
    	String cachePath = baseDir + "/cache/crl/" + crlDpUrl.getURI() + ".crl";
    	if(arl && c==0)
    		cachePath = baseDir + "/cache/arl/" + crlDpUrl.getURI() + ".crl";
    	boolean cacheable = isInsideDir(baseDir + ((arl && c==0) ? "/cache/arl" : "/cache/crl"), cachePath);
    	X509CRL crl = null;
    	
    	// 사용자가 ARL을 지정한 경우 사용
    	if(arl && this.arl != null){
    		crl = this.arl;
    		cache_find = true;
    	}
    	// 사용자가 CRL을 지정한 경우 사용
    	else if(!arl && this.crl != null){
    		crl = this.crl;
    		cache_find = true;
    	}
    	else if((this.cacheFlags & DONT_CACHE_CRL) == 0 && cacheable){
			crl = readCrlFile(cachePath);
			if(crl != null){
	        	if(this.debug)
	        		Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "", "read CRL from cache (" + cachePath + ")");
				try {
					// Without a validation date the current time is used. A cached CRL that fails
					// this check is discarded and fetched again.
					if(this.validatorParameters.getValidationDate() == null){
						crl.checkValidity();
						if(c!=0)
							crl.checkValidity(this.validatorParameters.getValidationDate());
					}
					else
						crl.checkValidity(this.validatorParameters.getValidationDate());
					cache_find = true;
				} catch (Exception e) {
		        	if(this.debug)
		        		Logger2.logText(Logger2.errorLevel, this.getClass(), "verify", "", "crl expired. retry.");
					cache_find = false;
				}
			}
			else
				cache_find = false;
		}
		else{
			crl = null;
			cache_find = false;
		}
    	
		if(cache_find == false){
			if(arl){
				if(this.debug)
					Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "", "read ARL from ldap (" + LDAPServerName + "?"+ "authorityrevocationlist" + ")");
				crl = (X509CRL) this.fetchObject(LDAPServerName, "authorityrevocationlist");
			}
			if(!arl || c!=0){
				if(this.debug)
					Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "", "read CRL from ldap (" + LDAPServerName + "?"+ "certificaterevocationlist" + ")");
				crl = (X509CRL) this.fetchObject(LDAPServerName, "certificaterevocationlist");
			}
		}
		if(this.debug){
			Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "", "Verify crl");
			Logger2.logBytes(Logger2.infoLevel, this.getClass(), "verify", "CRL", crl.getEncoded());
		}
		// crl 유효성검증.
		CRLValidator crlValidator = new CRLValidator();
		if(this.strictMode)
    		crlValidator.enableAuthorityKeyCheck();
		// 유효성 검증 일자 지정
		crlValidator.setValidationDate(this.validatorParameters.getValidationDate());
		// The CRL must validate against the issuer before it is searched; validate throws when it
		// does not.
		crlValidator.validate(crl, issuerCert, cert);
		
		X509CRLEntry entry = crl.getRevokedCertificate(cert);
		
		// Only a freshly fetched CRL that passed validation is written to the cache.
		if(cache_find == false && (this.cacheFlags & DONT_CACHE_CRL) == 0 && cacheable)
			FileUtil.write(cachePath, crl.getEncoded());
		
		if(entry != null){
			this.revocationInfo = entry;
			return true;
		}
		
		return false;
    }
    
    /**
     * 유효성 검증시 revocation 확인 방법을 설정
     * 
     * @param revocationCheckMethod
     */
    public void setRevocationCheckMethod(int revocationCheckMethod) {
    	this.revocationCheckMethod = revocationCheckMethod;
    }
    
    /**
     * 예외의 stack trace를 문자열로 반환
     * 
     * @param e
     * @return String
     */
    public String toStackTrace(Exception e) {
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
    	PrintWriter pw = new PrintWriter(baos);
    	e.printStackTrace(pw);
    	pw.flush();
    	// The stream is decoded with the platform default charset.
    	return baos.toString();
    }

    // path가 dir 디렉토리 아래에 있는지 확인한다.
    private static boolean isInsideDir(String dir, String path) {
    	try {
    		String base = new File(dir).getCanonicalPath();
    		String target = new File(path).getCanonicalPath();
    		// Both paths are made canonical first, so ".." and separators inside a DN or URI are
    		// resolved. The base gets a trailing separator so that "/b/cache/crlx" does not count
    		// as inside "/b/cache/crl". Any IOException gives false, which only turns caching off.
    		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    	} catch (IOException e) {
    		return false;
    	}
    }

	/**
	 * 신뢰 앵커 cert 목록을 설정한다.
	 * 
	 * @param trustedAnchors
	 *        신뢰 앵커 cert 목록
	 */
	public void setTrustedAnchors(ArrayList trustedAnchors) {
		this.validatorParameters.setTrustAnchors(trustedAnchors);
	}

	/**
	 * 이 객체가 수행하는 유효성검증의 기준 시간을 지정한다.
	 * 
	 * @param date
	 *        유효성 검증 기준 일자
	 */
	public void setValidationDate(Date date) {
		this.validatorParameters.setValidationDate(date);
	}

	/**
	 * 유효성 검증에 사용할 cert 정책 oid 값들을 설정
	 * 
	 * @param policies
	 *        설정할 oid 값들의 배열
	 */
	public void setPolicies(String[] policies) {
		this.validatorParameters.setPolicies(policies);
	}
    
    /**
     * Strict 모드 설정
     */
    public void enableStrictMode() {
    	this.strictMode = true;
    }

	/**
	 * 유효성 검증에 사용하는 cert type을 수동으로 지정
	 * 
	 * @param certType
	 */
	public void setCertType(String certType) {
		this.certType = certType;
	}
	
	/**
     * cert 정책 확장 영역을 필수로 요구하지 않도록 설정.
     */
    public void disableExplicitPolicy() {
    	this.validatorParameters.setExplicitPolicyRequired(false);
    }
    
    /**
     * 마지막으로 확인된 폐지 정보를 구한다.
     * 
     * @return <code>X509CRLEntry</code>이거나 <code>SingleResponse</code>
     */
    public Object getRevocationInfo(){
    	return this.revocationInfo;
    }
    
	public Object fetchObject(String url, String option) throws IOException, NoSuchMethodException {
		// Index 0 takes the first LDAP value that starts with a SEQUENCE.
		return fetchFromUrl(url, option, 0); 
	}
    
	/**
	 * LDAP 또는 HTTP url에서 attr 종류의 객체를 가져온다.
	 * LDAP에서 여러 값이 오면 n번째 값을 사용하고, 없으면 마지막 값을 사용한다.
	 */
	public Object fetchFromUrl(String url, String attr, int n) throws IOException, NoSuchMethodException{
    	int c = X509Certificate.breakFlag;
    	
		Object result = null;
		byte[] tbs = null;
		URLParser urlParser = new URLParser(url);
		
		// 1 is LDAP and 0 is HTTP. For any other protocol tbs stays null and is passed to the
		// parser.
		if(urlParser.getProtocol() == 1){	// LDAP
			LDAP ldap = new LDAP();
			ldap.setSearchTimeout(this.timeout);
			ldap.connect(urlParser.getIP(), urlParser.getPort());
			String option = urlParser.getAttribute();
			// An attribute named in the URL overrides the attr argument.
			if(option.length() == 0)
				option = attr;
			if(this.debug)
				Logger2.logText(Logger2.infoLevel, this.getClass(), "verify", "", "read CRL from ldap (" + url + "?"+ option + ")");
			ldap.search(urlParser.getURI(), option);
			ArrayList tbsList = ldap.getObject();
			ldap.close();
			
			// The loop keeps reassigning tbs. It stops at value n only if that value starts with
			// 0x30, the DER SEQUENCE tag; otherwise tbs ends as the last value. An empty result
			// list leaves tbs null.
			for(int i=0; i<tbsList.size(); i++){
				tbs = (byte[])tbsList.get(i);
				if(tbs[0] == 0x30){
					if(i == n && c==0)
						break;
				}
			}
		}
		else if(urlParser.getProtocol() == 0){	// HTTP
			HttpTransport client = new HttpTransport("GET");
			client.setUrl(new URL(url));
			client.setTimeout(this.timeout);
			tbs = client.receive();
			client.close();
		}
		
		// attr is matched without regard to case. An unrecognised attr returns null.
		if(attr.toLowerCase().equals("cacertificate")){
			result = X509Certificate.getInstance(tbs);
		}
		else if(attr.toLowerCase().equals("authorityrevocationlist") || attr.toLowerCase().equals("certificaterevocationlist")){
			result = X509CRL.getInstance(tbs);
		}
		else if(attr.toLowerCase().equals("certificatetrustlist")){
			result = SignedData.getInstance(tbs);
		}
		
		return result;
	}
    
	/**
	 * cert CertPath를 읽어온다.
	 * 
	 * @param path
	 * @return X509CertPath, 실패하면 null
	 */
	public X509CertPath readCertPathFile(String path) {
		// Any read or parse failure returns null, which callers treat as a cache miss.
		try {
			byte[] bData = FileUtil.read(path);
			return new X509CertPath(bData);
		} 
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * crl을 읽어온다.
	 * 
	 * @param path
	 * @return X509CRL, 실패하면 null
	 */
	public X509CRL readCrlFile(String path) {
		try {
			byte[] bData = FileUtil.read(path);
			return X509CRL.getInstance(bData);
		} 
		catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * SignedData 파일을 읽어온다.
	 * 
	 * @param path
	 *        파일경로
	 * @return SignedData, 실패하면 null
	 */
	public SignedData readSignedData(String path) {
		try {
			byte[] bData = FileUtil.read(path);
			return SignedData.getInstance(bData);
		} 
		catch (Exception e) {
			return null;
		}
	}
    
	/**
     * 수신측 대기시간을 설정. 10000 이 기본값.
     * 
     * @param millisecond
     *        수신측 대기시간 밀리세컨드
     */
    public void setTimeout(int millisecond) {
    	if(this.debug)
			Logger2.logText(Logger2.infoLevel, this.getClass(), "setTimeOut", "(IN) millisecs", Integer.toString(millisecond));
        this.timeout = millisecond;
    }
    
    /**
     * OCSP 프로토콜용 nonce 설정값
     * 
     * @param nonce byte[]. null이면 nonce 전송 안함.
     */
    public void setOcspNonce(byte[] nonce) {
    	if(this.debug)
			Logger2.logBytes(Logger2.infoLevel, this.getClass(), "setOCSPNonce", "(IN) millisecs", nonce);
        // A non-null nonce selects mode 2 and null selects mode 0, so the default mode 1 cannot be
        // restored through this method.
        if(nonce != null){
        	this.nonceMode = 2;
        	if(0!=X509Certificate.breakFlag)
        		this.nonceMode = 0;
        }
        else
        	this.nonceMode = 0;
        this.nonce = nonce;
    }
    
    /**
     * 수동으로 OCSP 서버 url 지정
     * 
     * @param url - OCSP서버 url
     */
    public void setOcspUrl(String url) {
    	if(this.debug)
			Logger2.logText(Logger2.infoLevel, this.getClass(), "setOCSPUrl", "(IN) URL", url);
        this.ocspUrl = url;
    }

    // 검사 예외를 선언 없이 그대로 던진다.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception leave a method that does not declare it. The
        // method never returns normally. Its RuntimeException return type exists only so callers
        // can write "throw sneakyThrow(t)" and the compiler accepts that the method ends there.
        throw (T) thrown;
    }
}
