/*
 * Uncaught-exception handler that writes the exception and a stack trace to error.txt in the
 * storage directory, then ends the process.
 */
package me.lanrinex.kelid;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

final class CrashLogger implements Thread.UncaughtExceptionHandler 
{
	final Main main;
	
	CrashLogger(Main main)
	{
		this.main = main;
	}
	
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) 
	{
		String stack = ex.toString();
		
		StackTraceElement[] frames;
		// When a cause exists, its frames replace the outer exception's frames. Each frame is
		// written as file>>method>>line, with a blank line between frames.
		if (ex.getCause() != null)
		    frames = ex.getCause().getStackTrace();
		else
			frames = ex.getStackTrace();
		
		for (int i = 0 ; i < frames.length ; i ++)
		     stack = stack + "\n\n" + frames[i].getFileName() + ">>" + frames[i].getMethodName() + ">>" + frames[i].getLineNumber();
		
		try
		{
		    File file = new File(Main.storageDir + "/error.txt");
		    file.createNewFile();
		 
		    OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file));
		    writer.write(stack);
		    writer.close();
		}
		catch (Exception e)
		{
			Log.e("message", "error", e);
		}
			
		// The process exits with status 0 even if writing the file failed.
		System.exit(0);
	}
}
