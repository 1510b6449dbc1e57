package me.lanrinex.kelid;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * Process-wide handler that writes the trace to error.txt in Main.storageDir and then exits.
 */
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
		
		StackTraceElement[] arr = null;
		// When a cause exists, only the cause's frames follow the outer exception's toString.
		if (ex.getCause() != null)
		    arr = ex.getCause().getStackTrace();
		else
			arr = ex.getStackTrace();
		
		for (int i = 0 ; i < arr.length ; i ++)
		     stack = stack + "\n\n" + arr[i].getFileName() + ">>" + arr[i].getMethodName() + ">>" + arr[i].getLineNumber();
		
		try
		{
		    File file = new File(Main.storageDir + "/error.txt");
		    file.createNewFile();
		 
		    OutputStreamWriter osr = new OutputStreamWriter(new FileOutputStream(file));
		    osr.write(stack);
		    osr.close();
		}
		catch (Exception e)
		{
			Log.e("message", "error", e);
		}
			
		// Exits even when writing the file failed.
		System.exit(0);
	}
}
