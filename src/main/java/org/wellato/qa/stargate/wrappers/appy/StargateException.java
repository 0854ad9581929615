package org.wellato.qa.stargate.wrappers.appy;

//This exception class to be used to generate any Exceptions to be thrown in Stargate  framework

public class StargateException extends Exception {

	/**
	 * Fixed value so the serialized form stays stable across recompiles.
	 */
	private static final long serialVersionUID = 20136422L;

	public StargateException(String message) throws Exception {
		super(message);
	}

	public StargateException() throws Exception{
		super();
	}


}
