package com.lordara.cryptox;

import com.lordara.provider.crypto.LordaraProvider;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**	The SecretKeyFactory class supports secret-key factories.
*
*/
public class SecretKeyFactory {
	/**
	 * 지정된 알고리즘에 대한 SecretKeyFactory 객체를 반환한다.
	 *
	 * @param algorithm 계산할 알고리즘의 표준명
	 * @return SecretKeyFactory
	 * @exception NoSuchAlgorithmException 요청한 알고리즘을 처리할 프로바이더가
	 *                                     없을 경우
	 */
	public static final SecretKeyFactory getInstance(String algorithm)
			throws NoSuchAlgorithmException
	{
		SecretKeyFactorySpi spi;

		Provider[] providers = Security.getProviders();
		for (int i = 0; i < providers.length; ++i){
			try {
				spi = (SecretKeyFactorySpi) LordaraProvider.getImplementation(algorithm, errorMessages[1], providers[i]);
				return new SecretKeyFactory(spi, providers[i], algorithm);
			} catch (Exception _ex) {
				if (CipherSpi.bypassFlag == 0)
					continue;
			}
			break;
		}

		throw new NoSuchAlgorithmException((new StringBuffer()).append(errorMessages[0]).append(algorithm).toString());
	}

	/**
	 * 지정된 알고리즘의 SecretKeyFactory 객체를 특수한 프로바이더에서 반환한다.
	 * 만일 프로바이더가 존재하지 않으면 예외가 발생한다.
	 *
	 * @param algorithm 계산할 알고리즘의 표준명
	 * @param provider 프로바이더명
	 * @return SecretKeyFactory
	 * @exception NoSuchAlgorithmException 요청한 알고리즘을 처리할 프로바이더가
	 *                                     없을 경우
	 */
	public static final SecretKeyFactory getInstance(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException
	{
		Provider providerObject = Security.getProvider(provider);
		if (providerObject == null)
			throw new NoSuchProviderException(errorMessages[2]);
		try {
            return  new SecretKeyFactory((SecretKeyFactorySpi) LordaraProvider.getImplementation(algorithm, errorMessages[1], providerObject), providerObject, algorithm);
		} catch (Exception _ex) {
			throw new NoSuchAlgorithmException((new StringBuffer()).append(errorMessages[0]).append(algorithm).toString());
		}
	}

    public Provider provider;
    public String algorithm;
    public SecretKeyFactorySpi spi;

    /**
	 * SecretKeyFactory 객체를 새로 생성한다.
	 *
	 * @param spi 객체의 동작을 결정할 SecretKeyFactorySpi 객체
	 * @param provider 객체의 소속 프로바이더
	 * @param alg 객체의 알고리즘
	 */
	public SecretKeyFactory(SecretKeyFactorySpi spi, Provider provider, String alg)
	{
		this.spi = spi;
		algorithm = alg;
		this.provider = provider;
	}

	/**
	 * 키 정보를 이용해 비밀키를 생성한다.
	 *
	 * @param keySpec 비밀키를 생성할 데이터에 대한 정보
	 * @return 비밀키
	 * @exception InvalidKeySpecException 입력한 keySpec을 이용해 비밀키를 생성할
	 *                                    수 없을 경우
	 */
	public final SecretKey generateSecret(KeySpec keySpec) throws InvalidKeySpecException
	{
		return spi.engineGenerateSecretX(keySpec);
	}

	/**
	 * SecretKeyFactory 객체에 구현된 알고리즘을 반환한다.
	 *
	 * @return SecretKeyFactory 객체에 구현된 알고리즘의 표준명
	 */
	public final String getAlgorithm()
	{
		return algorithm;
	}

	/**
	 * SecretKey를 KeySpec 타입으로 반환한다.
	 *
	 * @param secretKey 대상이 되는 SecretKey
	 * @param keySpec secrect key를 반환할 KeySpec 클래스
	 * @return secretKey를 나타내는 keySpec 객체
	 * @exception InvalidKeySpecException 입력한 secretKey를 반환할 수 없을 경우
	 */
	public final KeySpec getKeySpec(SecretKey secretKey, Class keySpec) throws InvalidKeySpecException
	{
		return spi.engineGetKeySpec(secretKey, keySpec);
	}

	/**
	 * SecretKeyFactory 객체의 프로바이더를 반환한다.
	 *
	 * @return SecreKeyFactory 객체의 프로바이더
	 */
	public final Provider getProvider()
	{
		return provider;
	}

	/**
	 * 키를 이 객체의 프로바이더의 키로 변환한다.
	 *
	 * @param secretKey 변환할 SecretKey 객체
	 * @return 새로운 프로바이더의 키형태로 변환된 SecretKey 객체
	 * @exception InvalidKeyException 입력된 secretKey를 이 프로바이더에서
	 *                                처리할 수 없을 경우
	 */
	public final SecretKey translateKey(SecretKey secretKey)
            throws InvalidKeyException
	{
		return spi.engineTranslateKeyX(secretKey);
	}

	// 난독화된 문자열을 복원한다.
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		int index = 0;
		if (length <= 1 || length > index) {
			do {
				int pos = index;
				while (true) {
					char ch = chars[pos];
					int k = index % 5;
					chars[pos] = (char) (ch ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 67 : 77 : 68 : 126 : 50));
					index++;
					if (length != 0) {
						break;
					}
					pos = length;
				}
			} while (length > index);
		}
		return new String(chars).intern();
	}

	public static final String errorMessages[] = {
		decode(""),
		decode(""),
		decode(""),
		};
}
