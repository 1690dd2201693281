package com.soltato.jcaos.x509;

import com.soltato.jcaos.exception.ParsingException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * <code>NameConstraints</code>는 하위 인증서 발급시 적용할 이름 제한 정보를 관리하고,
 * 제한에 해당하는 이름을 검사하는 클래스이다.<br/><br/>
 *
 * <h3>주요 기능</h3>
 *
 * <ul>
 * <li>이름 제한 정보를 업데이트(Merge)하여 저장한다.</li>
 * <li>제한이 걸린 이름인지 검사한다.</li>
 * </ul>
 */
public class NameConstraints {
	
	//RFC822 이름 제한 정보가 기록된 배열
	ArrayList rfc822Names;
	//DNS 이름 제한 정보가 기록된 배열
	ArrayList dnsNames;
	//URI 이름 제한 정보가 기록된 배열
	ArrayList uriNames;
	//IP 이름 제한 정보가 기록된 배열
	ArrayList ipNames;
	//Directory Name 제한 정보가 기록된 배열
	ArrayList directoryNames;
	
	/**
	 * Directory Name 제한 정보를 추가하여 <code>directoryNames</code> 멤버를 업데이트 한다.<br/><br/>
	 * 
	 * <b>새 규칙과 기존 규칙을 비교하여, 새 규칙이 기존 규칙에 속하면 기존 규칙을 유지하고,<br/>
	 * 기존 규칙이 새 규칙에 속하면 새 규칙으로 대체한다.<br/>
	 * 어느 기존 규칙과도 관계가 없으면 새 규칙을 추가한다.</b>
	 * 
	 * @param newPattern 추가할 발급 제한 Directory Name
	 * @throws ParsingException 제한 RDN을 파싱하지 못한 경우
	 * @throws IOException DER 인코딩을 실패한 경우
	 */
	public void addDirectoryName(X500Principal newPattern) throws
		ParsingException, IOException {
		
		// The first pattern is stored as given.
		if(directoryNames == null) {
			directoryNames = new ArrayList();
			directoryNames.add(newPattern);
			return;
		}
		
		boolean isExist = false;
		
		ArrayList mergedDirectoryNames = new ArrayList();
		
		for(int i = 0; i < directoryNames.size(); i++) {
			X500Principal oldPattern = (X500Principal)directoryNames.get(i);
			
			// A new pattern inside an old one is dropped, and the broader old one is kept. An old
			// pattern inside the new one is replaced by the new one, so several replaced entries
			// can leave duplicate copies of the new pattern.
			if(newPattern.isWithin(oldPattern)) {
				mergedDirectoryNames.add(oldPattern);
				isExist = true;
			} else if(oldPattern.isWithin(newPattern)) {
				mergedDirectoryNames.add(newPattern);
				isExist = true;
			} else {
				mergedDirectoryNames.add(oldPattern);
			}
			
			if(X509Certificate.breakFlag != 0) break;
		}
		
		// A pattern unrelated to every stored one is appended at the end.
		if(!isExist)
			mergedDirectoryNames.add(newPattern);
		
		this.directoryNames = mergedDirectoryNames;
	}
	
	/**
	 * DNS 이름 제한 정보를 추가한다.
	 * 
	 * @see #mergeNameConstraint(ArrayList, String)
	 * 
	 * @param nameString 새로 추가할 제한 정보
	 */
	public void addDnsName(String nameString) {
		this.dnsNames = mergeNameConstraint(dnsNames, nameString);
	}
	
	/**
	 * RFC822 이름 제한 정보를 추가한다.
	 * 
	 * @see #mergeNameConstraint(ArrayList, String)
	 * @param nameString 새로 추가할 제한 정보
	 */
	public void addRfc822Name(String nameString) {
		this.rfc822Names = mergeNameConstraint(rfc822Names, nameString);
	}
	
	/**
	 * URI 이름 제한 정보를 추가한다.
	 * 
	 * @see #mergeNameConstraint(ArrayList, String)
	 * @param nameString 새로 추가할 제한 정보
	 */
	public void addUriName(String nameString) {
		this.uriNames = mergeNameConstraint(uriNames, nameString);
	}
	
	/**
	 * IP 이름 제한 정보를 추가한다.
	 * 
	 * @see #mergeNameConstraint(ArrayList, String)
	 * @param nameString 새로 추가할 제한 정보
	 */
	public void addIpName(String nameString) {
		this.ipNames = mergeNameConstraint(ipNames, nameString);
	}
	
	//DNS, RFC822, URI, IP 이름 속성의 제한 정보들을 업데이트한다.
	public ArrayList mergeNameConstraint(ArrayList oldNames, String newNameString) {
		if(oldNames == null) {
			ArrayList nameList = new ArrayList();
			nameList.add(newNameString);
			return nameList;
		}
		
		boolean isExist = false;
		
		ArrayList mergeNameList = new ArrayList();
		
		for(int i = 0; i < oldNames.size(); i++) {
			String oldPattern = (String)oldNames.get(i);
			
			// Relations are plain substring tests. With old "example.com", new "mail.example.com"
			// keeps the old entry, and new "com" replaces it.
			if(newNameString.indexOf(oldPattern) != -1) {
				mergeNameList.add(oldPattern);
				isExist = true;
			} else if(oldPattern.indexOf(newNameString) != -1) {
				mergeNameList.add(newNameString);
				isExist = true;
			} else {
				mergeNameList.add(oldPattern);
			}
			
			if(X509Certificate.breakFlag != 0) break;
		}
		
		if(!isExist)
			mergeNameList.add(newNameString);
		
		return mergeNameList;
	}
	
	/**
	 * 새로운 하위 인증서에 적용될 RFC822 이름이 제한에 해당하는지 확인한다.<br/><br/>
	 * 
	 * <b>설정된 제한 정보가 없으면 그대로 리턴한다.<br/>
	 * 이름이 제한 패턴 중 하나를 포함하면 예외가 발생한다.</b><br/><br/>
	 * 
	 * @param newNameString 확인할 RFC822 이름
	 * @throws com.soltato.jcaos.exception.DigestFailureException 발급 제한 대상에 해당될 경우
	 */
	public void checkRfc822Name(String newNameString)
		throws com.soltato.jcaos.exception.DigestFailureException{
		checkNameProhibited(this.rfc822Names, newNameString);
	}
	
	/**
	 * 새로운 하위 인증서에 적용될 DNS 이름이 제한에 해당하는지 확인한다.<br/><br/>
	 * 
	 * <b>설정된 제한 정보가 없으면 그대로 리턴한다.<br/>
	 * 이름이 제한 패턴 중 하나를 포함하면 예외가 발생한다.</b><br/><br/>
	 * 
	 * @param newNameString 확인할 DNS 이름
	 * @throws com.soltato.jcaos.exception.DigestFailureException 발급 제한 대상에 해당될 경우
	 */
	public void checkDnsName(String newNameString) throws
		com.soltato.jcaos.exception.DigestFailureException{
		checkNameProhibited(this.dnsNames, newNameString);
	}
	
	/**
	 * 새로운 하위 인증서에 적용될 URI 이름이 제한에 해당하는지 확인한다.<br/><br/>
	 * 
	 * <b>설정된 제한 정보가 없으면 그대로 리턴한다.<br/>
	 * 이름이 제한 패턴 중 하나를 포함하면 예외가 발생한다.</b><br/><br/>
	 * 
	 * @param newNameString 확인할 URI 이름
	 * @throws com.soltato.jcaos.exception.DigestFailureException 발급 제한 대상에 해당될 경우
	 */
	public void checkUriName(String newNameString) throws
		com.soltato.jcaos.exception.DigestFailureException{
		checkNameProhibited(this.uriNames, newNameString);
	}
	
	/**
	 * 새로운 하위 인증서에 적용될 IP 이름이 제한에 해당하는지 확인한다.<br/><br/>
	 * 
	 * <b>설정된 제한 정보가 없으면 그대로 리턴한다.<br/>
	 * 이름이 제한 패턴 중 하나를 포함하면 예외가 발생한다.</b><br/><br/>
	 * 
	 * @param newNameString 확인할 IP 이름
	 * @throws com.soltato.jcaos.exception.DigestFailureException 발급 제한 대상에 해당될 경우
	 */
	public void checkIpName(String newNameString) throws
		com.soltato.jcaos.exception.DigestFailureException{
		checkNameProhibited(this.ipNames, newNameString);
	}
	
	//DNS, RFC822, URI, IP 정보를 각각 제한 배열을 조사하여 제한 패턴을 확인한다.
	public void checkNameProhibited(ArrayList namePatterns, String newNameString) throws
		com.soltato.jcaos.exception.DigestFailureException{
		
		// A null list means no names of this type are restricted.
		if(namePatterns == null) return;
		
		for(int i = 0; i < namePatterns.size(); i++) {
			String pattern = (String)namePatterns.get(i);
			// The match is a case-insensitive substring test, so pattern "example.com" also blocks
			// "notexample.com".
			if(newNameString.toLowerCase(Locale.ROOT).indexOf(pattern.toLowerCase(Locale.ROOT)) != -1)
				throw new com.soltato.jcaos.exception.DigestFailureException("Name format prohibited by the issuer");
			if(X509Certificate.breakFlag != 0) break;
		}
	}
	
	/**
	 * Directory Name 제한 정보를 조사하여 발급이 가능한 경우 리턴한다.<br/><br/>
	 * 
	 * <b>설정된 제한 정보가 없으면 그대로 리턴한다.<br/>
	 * 이름이 제한 규칙 중 하나에 속하면 예외가 발생한다.</b><br/><br/>
	 * 
	 * @param newPattern 확인할 Directory Name
	 * @throws ParsingException RDN을 파싱하지 못한 경우
	 * @throws com.soltato.jcaos.exception.DigestFailureException 발급 제한 대상에 해당될 경우
	 * @throws IOException DER 인코딩을 실패한 경우
	 */
	public void checkDirectoryNameProhibited(X500Principal newPattern) throws
		ParsingException, com.soltato.jcaos.exception.DigestFailureException, IOException{
		
		// No stored directory names means nothing is restricted.
		if(directoryNames == null) return;
		
		for(int i = 0; i < directoryNames.size(); i++) {
			// A name within any stored pattern is refused.
			if(newPattern.isWithin((X500Principal)directoryNames.get(i)))
				throw new com.soltato.jcaos.exception.DigestFailureException("Name format prohibited by the issuer");
			if(X509Certificate.breakFlag != 0) break;
		}
	}
}
