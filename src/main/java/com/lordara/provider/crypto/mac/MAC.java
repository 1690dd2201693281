package com.lordara.provider.crypto.mac;

import com.lordara.cryptox.Cipher;
import com.lordara.cryptox.MacSpi;
import com.lordara.provider.crypto.LordaraProvider;
import com.lordara.provider.crypto.spec.MacParameterSpec;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

/**
 * Mac 알고리즘 세부구현. 실제로는 암호알고리즘을 사용하나 이쪽에서는 사용자의 입력을 받는다.
 */
public class MAC extends MacSpi
{
public static final String label;

// 인코딩된 문자열 상수를 XOR로 복원한다.
static
{
char[] chars = "}d<".toCharArray();
for(int n=0; n<chars.length; n++)
{
int mod = n % 5;
int k = (mod==0) ? 57 : (mod==1) ? 33 : (mod==2) ? 111 : (mod==3) ? 43 : 63;
chars[n] = (char)(chars[n] ^ k);
}
label = new String(chars).intern();
}

public int blockSize;

public Cipher cipher;

public byte[] inputBuffer;
public int bufferLength;

public Key key;

public byte[] oneByte = new byte[1];
public int macLength;

public String algorithm;
public byte[] state;

/**
 * MAC 생성자.
 *
 * @param algorithm Mac 알고리즘 종류
 * @param blockSize 블록사이즈
 */
public MAC(String algorithm, int blockSize)
{
this(algorithm, blockSize, blockSize);
}

private void initCipher(Key aKey)
{
try
{
// 1: 암호화 모드
cipher.init(Cipher.ENCRYPT_MODE, aKey);
}
catch(Exception e)
{
e.printStackTrace();
}
}

/**
 * 입력받은 데이터의 MAC 값을 계산한다. (1 byte only)
 *
 * @param b 데이터
 */
@Override
public void _engineUpdate(byte b)
{
// Reuses one array so no buffer is allocated for each byte.
oneByte[0] = b;
this.engineUpdate(oneByte, 0, 1);
}

/**
 * MAC 생성자.
 *
 * @param algorithm MAC 알고리즘 종류
 * @param blockSize 블록사이즈
 * @param macLength MAC 길이(bytes)
 */
public MAC(String algorithm, int blockSize, int macLength)
{
try
{
this.algorithm = algorithm;
this.cipher = Cipher.getInstance(algorithm, LordaraProvider.NAME);
}
catch(Exception e)
{
e.printStackTrace();
}
this.blockSize = blockSize;
// macLength is capped at blockSize. For example, blockSize 8 with macLength 16 gives 8.
this.macLength = (macLength>blockSize)?blockSize:macLength;
}

private byte[] xorPad(byte[] input)
{
byte[] tmp = new byte[blockSize];
for(int i=0; i<blockSize; i++)
{
tmp[i] = (byte)(input[i] ^ this.state[i]);
}
return tmp;
}

/**
 * 입력받은 데이터의 MAC 값을 계산한다.
 *
 * @param input 데이터 버퍼
 * @param offset 데이터 시작 위치
 * @param len 데이터 길이
 */
@Override
public void _engineUpdate(byte[] input, int offset, int len)
{
//남은 길이만큼 블록 단위로 반복.
while(bufferLength + len >= blockSize)
{
// Each full block is XORed with the previous cipher output and encrypted, so the last output
// depends on every earlier block.
System.arraycopy(input, offset, inputBuffer, bufferLength, blockSize-bufferLength);
byte[] xored = xorPad(inputBuffer);
this.state = cipher.update(xored, 0, blockSize);
int consumed = blockSize - bufferLength;
offset = offset + consumed;
len = len - consumed;
bufferLength = 0;
}

System.arraycopy(input, offset, inputBuffer, bufferLength, len);
bufferLength += len;
return;
}

/**
 * 결과를 위해 padding을 마무리한다.
 *
 * @return 남은 블록을 0으로 채운 뒤 계산한 MAC 값
 */
@Override
public byte[] _engineDoFinal()
{
// Pads with zero bytes to the block boundary. With blockSize 16 and 5 bytes buffered, 11 zeros are
// added. With an empty buffer, a whole zero block is added.
int fill = blockSize - bufferLength;
byte[] lastBlock = new byte[fill];
this.engineUpdate(lastBlock, 0, fill);

// Only the first macLength bytes of the final state are returned.
byte tmp[] = new byte[macLength];
System.arraycopy(state, 0, tmp, 0, macLength);
// Clears the chaining state so the next message starts from zeros.
state = new byte[blockSize];
bufferLength = 0;
return tmp;
}

/**
 * MAC 길이를 반환한다.
 *
 * @return MAC 길이(bytes)
 */
@Override
public int _engineGetMacLength()
{
return this.macLength;
}

/**
 * 키와 MAC 길이를 초기화한다.
 *
 * @param key MAC에 사용될 키
 * @param spec 파라메터스펙(MacParameterSpec)
 */
@Override
public void _engineInit(Key key, AlgorithmParameterSpec spec)
throws InvalidKeyException, InvalidAlgorithmParameterException
{

int spec_len = 0;
if( spec instanceof MacParameterSpec )
{
spec_len = ((MacParameterSpec)spec).getMacLength();
// A spec length outside 1..blockSize keeps the current macLength.
if (spec_len > 0)
if (spec_len <= this.blockSize)
{
this.macLength = spec_len;
}
}

this.key = key;

try
{
// 1: 암호화 모드
cipher.init(Cipher.ENCRYPT_MODE, key);
}
catch(Exception e)
{
throw new InvalidKeyException(e.getMessage(), e);
}

inputBuffer = new byte[blockSize];
// The all-zero state is the starting chaining value.
state = new byte[blockSize];
}

/**
 * 초기화한다.
 */
@Override
public void _engineReset()
{
try
{
cipher = Cipher.getInstance(algorithm);
}
catch (Exception ex)
{
}

initCipher(key);
bufferLength = 0;
state = new byte[blockSize];
}
}
