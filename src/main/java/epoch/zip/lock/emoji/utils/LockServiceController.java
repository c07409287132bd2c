/*
 * A process-wide singleton that starts and stops the lock services using the context it was first
 * given. startLockService points LockScreenPrefs at that context before starting
 * LockscreenService. stopLockService stops LockscreenViewService and then LockscreenService.
 */
package epoch.zip.lock.emoji.utils;

import android.content.Context;
import android.content.Intent;

import epoch.zip.lock.emoji.service.LockscreenService;
import epoch.zip.lock.emoji.service.LockscreenViewService;

public class LockServiceController
{
	private static LockServiceController instance = null;
	private Context context = null;
	
	
	public static final String SOFT_KEY_EXTRA="ISSOFTKEY";
	public static final String LOCK_EXTRA = "ISLOCK";
	
	private LockServiceController(Context context)
	{
		this.context = context;
	}
	
	private LockServiceController()
	{
		this.context=null;
	}
	
	/**
	 * Only the first call decides the stored context, and later calls return that instance
	 * whatever context they pass. If the first call passes null, the instance keeps a null context
	 * for the rest of the process.
	 */
	public static LockServiceController getInstance(Context context)
	{
		if(instance==null)
		{
			if(context!=null)
			{
				instance = new LockServiceController(context);
			}
			else
			{
				instance = new LockServiceController();
			}
		}
		
		return instance;
	}
	
	public void startLockService()
	{
		LockScreenPrefs.initialize(this.context);
		
		Intent intent = new Intent(context, LockscreenService.class);
		context.startService(intent);
	}
	
	public void stopLockService()
	{
		Intent stopLockIntent = new Intent(context,LockscreenViewService.class);
		context.stopService(stopLockIntent);
		
		Intent stopServiceIntent = new Intent(context, LockscreenService.class);
		context.stopService(stopServiceIntent);
	}
	

	
	
}
