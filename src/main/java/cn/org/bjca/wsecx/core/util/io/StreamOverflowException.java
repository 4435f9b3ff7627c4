package cn.org.bjca.wsecx.core.util.io;

import java.io.IOException;

/**
 * Exception thrown if more bytes than specified are present in the
 * stream.
 * 
 */
public class StreamOverflowException extends IOException
{
	/**
	 * Being an IOException, callers that catch IOException also receive this overflow.
	 */
	public StreamOverflowException(String string) 
	{
		super(string);
	}

}
