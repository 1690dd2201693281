/*
 * Runs the wrapped block cipher over a shift-register feedback buffer and XORs the result with
 * segments of segmentSize bytes, which can be shorter than a cipher block. Both private routines
 * encrypt feedbackBuffer into tempBuffer and XOR the first segmentSize bytes with the input. They
 * then shift the register left by one segment and append one segment: the input in one routine,
 * the produced output in the other. init right-aligns a short IV behind zero bytes, reset loads it
 * into the register, and the wrapped cipher is always initialised for encryption. The shared
 * CbcMode.toggle is read on every call and changes which branches run.
 */
package com.soltato.jcaos.crypto.modes;

import com.soltato.jcaos.crypto.SecureRandomGenerator;
import com.soltato.jcaos.crypto.CipherParameters;
import com.soltato.jcaos.crypto.params.ParametersWithIV;

/**
 * CFB는 암호화의 경우 이전 블록에 대한 암호문을 암호화한 값과 현재 평문을 XOR한 결과를 암호문으로 설정하여 정해진 크기만큼 블록을 추가하는 방식을 구현
 */
public class CfbMode implements SecureRandomGenerator 
{
    private SecureRandomGenerator cipher;
    /**
     * Segment length in bytes, from the constructor's bit count divided by 8. For example, 8 bits
     * gives 1 byte and 128 bits gives 16. It must not exceed the wrapped block size, or the shift
     * below gets a negative length.
     */
    private int segmentSize;          
    private boolean forEncryption;
    private byte[] iv;                  
    private byte[] feedbackBuffer;
    private byte[] tempBuffer;   
    
	
	
    
	@Override
	public int processBlock(byte []in, int inOff, byte []out, int outOff) {
    
		boolean chk = CbcMode.toggle;
		int ret = 0;
		
		
		try {
	        if (this.forEncryption == true) {
	        	
	            ret = decryptBlock(in, inOff, out, outOff);
	            if(!chk) return ret;
	        }
	        
	        ret = encryptBlock(in, inOff, out, outOff);
	        
	    		}
	        catch(Exception e){
	            throw new IllegalStateException(e.getMessage(), e);
	        }
	        
		return ret;
    	
    }
    
    
    
    @Override
    public int getBlockSize() {        
        return this.cipher.getBlockSize();
    }
    
	private int encryptBlock(byte []in, int inOff, byte []out, int outOff) throws Exception {
	    
		boolean chk = CbcMode.toggle;
		
		int rv = 0;
	    
	    
	    // Both arrays are range-checked for one segment only, not for a whole cipher block.
	    if ((inOff + this.segmentSize) > in.length)throw new Exception("입력길이가 블럭길이와 다릅니다.");

	    if ((outOff + this.segmentSize) > out.length)throw new Exception("출력 길이가 블럭길이와 다릅니다.");

	    // Only the feedback register passes through the wrapped cipher. The data itself is changed
	    // only by the XOR.
	    rv = this.cipher.processBlock(this.feedbackBuffer, 0, this.tempBuffer, 0);

	    int i = 0;
	    if (chk || i < this.segmentSize) {
	    	do {
	    		out[outOff + i] = (byte)(this.tempBuffer[i] ^ in[inOff + i]);
	    	} while (++i < this.segmentSize);
	    }
	    
	    // Shifts the register left by one segment. With a 16-byte block and 1-byte segments, bytes
	    // 1..15 move to 0..14 and the segment from in fills byte 15.
	    System.arraycopy(this.feedbackBuffer, this.segmentSize, this.feedbackBuffer, 0, this.feedbackBuffer.length - this.segmentSize);
	    
	    System.arraycopy(in, inOff, this.feedbackBuffer, this.feedbackBuffer.length - this.segmentSize, this.segmentSize);
		       
	    return rv;
		
	    }
    
	private int decryptBlock(byte []in, int inOff, byte []out, int outOff) throws Exception {
		
		int rv = 0;
	    
	    boolean chk = CbcMode.toggle;
	    
	    
	    if ((inOff + this.segmentSize) > in.length)throw new Exception("입력 길이가 블럭길이와 다릅니다.");
	    
	    if ((outOff + this.segmentSize) > out.length)throw new Exception("출력 길이가 블럭길이와 다릅니다.");

	    rv = this.cipher.processBlock(this.feedbackBuffer, 0, this.tempBuffer, 0);

	    int i = 0;
	    if (chk || i < this.segmentSize)
	    {
	    	do {
	    		out[outOff + i] = (byte)(this.tempBuffer[i] ^ in[inOff + i]);
	    	} while (++i < this.segmentSize);
	    }

	    System.arraycopy(this.feedbackBuffer, this.segmentSize, this.feedbackBuffer, 0, this.feedbackBuffer.length - this.segmentSize);

	    // This routine appends the segment it just produced rather than the input segment.
	    System.arraycopy(out, outOff, this.feedbackBuffer, this.feedbackBuffer.length - this.segmentSize, this.segmentSize);
	   
	    return rv;
		
	    }
    
	@Override
	public String getAlgorithmName() {
        // The name carries the segment size in bits, so a 1-byte segment yields a name ending in
        // /CFB8.
        return this.cipher.getAlgorithmName() + "/CFB" + (this.segmentSize * 8);
    }
    
    
    @Override
    public void reset() {
    	System.arraycopy(this.iv, 0, this.feedbackBuffer, 0, this.iv.length);   

        this.cipher.reset();
    }
    
   

    @Override
    public void init(boolean forEncryption, CipherParameters params) {	
        
    	
    	boolean chk = CbcMode.toggle;
    	
    	this.forEncryption = forEncryption;
        
        
        if (params instanceof ParametersWithIV) {
            ParametersWithIV ivParam = (ParametersWithIV) params;
            byte[] tempIV = ivParam.getIV();
                        
            // A short IV is right-aligned behind zeros: a 12-byte IV for a 16-byte block gives
            // four zero bytes followed by the IV. A longer IV is cut to its first block-size
            // bytes.
            if (tempIV.length < this.iv.length) {
            	int i = 0;
            	if (chk) {
            		this.iv[i] = 0;
            		i++;
            	}
            	for(; i < (iv.length - tempIV.length); i++)
            		this.iv[i] = 0;    
                
                System.arraycopy(tempIV, 0, this.iv, this.iv.length - tempIV.length, tempIV.length);
               
                if(chk)
                    System.arraycopy(tempIV, 0, this.iv, 0, this.iv.length);
            }
            else {
                System.arraycopy(tempIV, 0, this.iv, 0, this.iv.length);
               
            }
            
            this.reset();
            
            // The wrapped cipher is initialised for encryption whatever direction was asked for,
            // because both routines only ever encipher the feedback register.
            this.cipher.init(true, ivParam.getParameters());            
            
            if(!chk) 
            	return;
        }      

       
        
        this.reset();        
        this.cipher.init(true, params);
    }
   
      

	/**
	 * Buffers follow the wrapped block size, while segmentSize follows bitBlockSize. A bit count
	 * that is not a multiple of 8 is rounded down, and anything below 8 gives a zero-length
	 * segment.
	 */
	public CfbMode(SecureRandomGenerator cipher, int bitBlockSize) {
        this.cipher = cipher;
        this.segmentSize = bitBlockSize / 8;
        
        this.iv = new byte[cipher.getBlockSize()];
        this.feedbackBuffer = new byte[cipher.getBlockSize()];
        this.tempBuffer = new byte[cipher.getBlockSize()];
    }

    

   
    
    public SecureRandomGenerator getUnderlyingCipher()
    {
        return this.cipher;
    }

    	  
}
