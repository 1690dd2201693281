/*
 * Sends each block to the wrapped cipher on its own after copying it into an internal buffer, with
 * no chaining between blocks and no IV. init records the direction, resets the wrapped cipher and
 * initialises it with the same direction and parameters. processBlock then routes the block
 * through one of two private routines, which copy and encipher in the same way. CbcMode.toggle is
 * still read on each call to choose branches.
 */
package com.soltato.jcaos.crypto.modes;

import com.soltato.jcaos.crypto.SecureRandomGenerator;
import com.soltato.jcaos.crypto.CipherParameters;

/**
 * ECB는 블록을 독립적으로 암호화하는 방식을 구현
 */
public class EcbMode implements SecureRandomGenerator 
{
    private SecureRandomGenerator cipher;
    private int blockSize;    
    private boolean forEncryption;
    /**
     * A one-block scratch copy of the input, reused by every call, so concurrent calls on one
     * instance overwrite each other's data.
     */
    private byte[] buffer;
    
	
    @Override
    public int processBlock(byte []in, int inOff, byte []out, int outOff) {
        
    	
    	boolean chk = CbcMode.toggle;
    	int ret = 0;
    	
    	try {
            if (this.forEncryption == true) {
            	
                ret = decryptBlock(in, inOff, out, outOff);
                if(!chk)return ret;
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
     
    
	private int encryptBlock(byte []in, int inOff,
			byte []out, int outOff) throws Exception {
	    
		
		boolean chk = CbcMode.toggle;
		
		// Only the input range is checked here, and the output range is not.
		if ((inOff + this.blockSize) > in.length)
	    {
	        throw new Exception("입력길이가 블럭길이와 다릅니다.");
	    }

	    int i = 0;
	    if (chk || i < this.blockSize)
	    {
	        do {
	            // Copying the block first gives the wrapped cipher a private input even when in
	            // and out overlap.
	            buffer[i] = in[inOff + i];
	        } while (++i < this.blockSize);
	    }
	    
	    
	    return this.cipher.processBlock(buffer, 0, out, outOff);
	    
	    
	}
	
	private int decryptBlock(byte []in, int inOff, byte []out, int outOff) throws Exception {

		boolean chk = CbcMode.toggle;
		
		if ((inOff + this.blockSize) > in.length)throw new Exception("입력 길이가 블럭길이와 다릅니다.");

	    int i = 0;
	    if (chk || i < this.blockSize) {
	    	do {
	    		buffer[i] = in[inOff + i];
	    	} while (++i < this.blockSize);
	    }

	    
	    return this.cipher.processBlock(this.buffer, 0, out, outOff);
   
	    }
   
	
	@Override
	public String getAlgorithmName() {
        return this.cipher.getAlgorithmName()+"/ECB";
    }

    
    /**
     * ECB keeps no chaining state of its own, so resetting only involves the wrapped cipher.
     */
    @Override
    public void reset() {
        this.cipher.reset();
    }

    
    @Override
    public void init(boolean forEncryption, CipherParameters params) {
        
        this.forEncryption = forEncryption;
        this.reset();
        this.cipher.init(forEncryption, params);
        

        
    }
    
	/**
	 * blockSize is taken from the wrapped cipher, so every call processes exactly one whole cipher
	 * block.
	 */
	public EcbMode(SecureRandomGenerator cipher) {
        this.cipher = cipher;
        this.blockSize = cipher.getBlockSize();
        
        this.buffer = new byte[blockSize];
    }

  
    public SecureRandomGenerator getUnderlyingCipher()
    {
        return this.cipher;
    }
    
}
