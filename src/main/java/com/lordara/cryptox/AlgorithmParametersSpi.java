package com.lordara.cryptox;

import com.lordara.provider.crypto.SelfTest;

import java.io.IOException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

/**
 * Service provider interface for algorithm parameters; it is the platform's
 * java.security.AlgorithmParametersSpi. Like the other engines of the
 * library, each call checks that the provider may run and goes on to the
 * _engine method of the implementation.
 */
public abstract class AlgorithmParametersSpi extends java.security.AlgorithmParametersSpi {

    /**
     * Implementations put their logic in the _engine methods. The engine methods below are what
     * the platform's AlgorithmParameters calls.
     */
    public abstract void _engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException;

    public abstract void _engineInit(byte[] params) throws IOException;

    public abstract void _engineInit(byte[] params, String format) throws IOException;

    public abstract AlgorithmParameterSpec _engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException;

    public abstract byte[] _engineGetEncoded() throws IOException;

    public abstract byte[] _engineGetEncoded(String format) throws IOException;

    public abstract String _engineToString();

    protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException {
        // The check comes first, so no _engine method runs unless the provider may run.
        SelfTest.checkKSXRunnable();
        _engineInit(paramSpec);
    }

    protected void engineInit(byte[] params) throws IOException {
        SelfTest.checkKSXRunnable();
        _engineInit(params);
    }

    protected void engineInit(byte[] params, String format) throws IOException {
        SelfTest.checkKSXRunnable();
        _engineInit(params, format);
    }

    protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec) throws InvalidParameterSpecException {
        SelfTest.checkKSXRunnable();
        return _engineGetParameterSpec(paramSpec);
    }

    protected byte[] engineGetEncoded() throws IOException {
        SelfTest.checkKSXRunnable();
        return _engineGetEncoded();
    }

    protected byte[] engineGetEncoded(String format) throws IOException {
        SelfTest.checkKSXRunnable();
        return _engineGetEncoded(format);
    }

    /**
     * Even toString goes through the check, so it too can fail while the provider may not run.
     */
    protected String engineToString() {
        SelfTest.checkKSXRunnable();
        return _engineToString();
    }
}
