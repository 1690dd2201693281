package com.lordara.provider.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

public class ESDHParameter implements AlgorithmParameterSpec
{

  public int keyLength;
  public String algorithm;
  public byte[] ukm;
  
  public ESDHParameter() {
  }

  public ESDHParameter(int keyLength, String algorithm) {
    this.keyLength = keyLength;
    this.algorithm = algorithm;
  }
  

  /**
   * 대칭키 알고리즘
   * 
   * @return String
   */
  public String getAlgorithm() {
    return algorithm;
  }

  /**
   * 키 길이 반환
   * 
   * @return int
   */
  public int getKeyLength() {
    return keyLength;
  }

  /**
   * UKM bytes 반환
   * 
   * @return byte[]
   */
  public byte[] getUKM() {
    return ukm;
  }

  /**
   * 알고리즘 지정
   * 
   * @param algorithm String
   */
  public void setAlgorithm(String algorithm) {
    this.algorithm = algorithm;
  }

  /**
   * 키 길이 설정
   * 
   * @param keyLength int
   */
  public void setKeyLength(int keyLength) {
    this.keyLength = keyLength;
  }

  /**
   * UKM 설정
   * 
   * @param ukm byte[]
   */
  public void setUKM(byte[] ukm) {
    this.ukm = ukm;
  }
}
