/*
 * Hosts the game as a Cocos2d-x activity and connects it to Engine, NetworkChangeReceiver and the
 * DLUtil SDK wrapper. onCreate initialises Engine and queues packaged assets when the version data
 * is missing. It then registers the connectivity receiver, runs init (network seeding, first-run
 * file copy, version check) and creates DLUtil. Lifecycle callbacks forward to Engine, DLUtil and
 * NotifyManager, and activity results go to Engine. The static helpers depend on mContext, so they
 * work only after onCreate has run.
 */
package com.solletor.cloud.xianyuan;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.solletor.cloud.Engine;
import com.solletor.cloud.IEngine;
import com.solletor.cloud.NetworkChangeReceiver;
import com.solletor.cloud.WebViewManager;
import com.solletor.cloud.xianyuan.downjoy.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class GameActivity extends Cocos2dxActivity implements IEngine {
	/**
	 * Set in onCreate. get_network, saveDataToRom and openBrowser dereference it, so calling them
	 * earlier throws a NullPointerException.
	 */
	public static Context mContext;
	private static SharedPreferences mConfigPreferences = null ;
	/**
	 * Starts at 1 and becomes 0 only when init finds the stored version code equal to the
	 * installed one; zipAllAssetFile returns it.
	 */
	private static int mZipAssetFile = 1;
	public static Activity actInstance = null;
	private DLUtil util;
	
	static {
		// Loads the native library when the class is initialised, before any instance is created.
		System.loadLibrary("game");
	}

	private Engine engine_ = Engine.GetInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		actInstance = this;
		
		// Keyguard dismissal, keep-screen-on and fullscreen are all set before super.onCreate
		// runs.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Window window =getWindow();
		WindowManager.LayoutParams params =window.getAttributes();
		params.flags|=WindowManager.LayoutParams.FLAG_FULLSCREEN;
		window.setAttributes(params);
		super.onCreate(savedInstanceState);
		// Engine gets the version and data paths, this activity and this object as its exit
		// listener. Its intent-launching calls need the activity.
		engine_.InitPath(getString(R.string.version_data_path), getString(R.string.rom_data_path),getClass().getName());
		engine_.setActive(this);
		engine_.setListenter(this);
		
		// The asset size and list reach Engine only when the version data path does not exist yet.
		// This check runs before init, which may delete that path on a version change.
		File file = new File(getString(R.string.version_data_path));
		if( !file.exists() )
		{
			// parseInt throws NumberFormatException if the asset_file_size string is not an
			// integer, which ends onCreate.
			Integer asset_file_size = Integer.parseInt( getString( R.string.asset_file_size ));
			engine_.SetAssetSize(asset_file_size);
			String[] asset_file_list = getResources().getStringArray(R.array.asset_file_list);
			for(int index = 0 ; index < asset_file_list.length; index++ )
			{
				engine_.AddAssetFile(asset_file_list[index]);
			}
		}

		// It is unregistered in onDestroy.
		mReceiver = new NetworkChangeReceiver();
		IntentFilter filter = new IntentFilter();
		// This action string is the value of ConnectivityManager.CONNECTIVITY_ACTION.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		registerReceiver(mReceiver, filter);
		// init seeds NetworkChangeReceiver with the current network, so its first comparison is
		// against real values rather than -1.
		init();
		
		WebViewManager.GetInstance().setCurrentActive(GameActivity.actInstance);


        NotificationManager notm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        
        // onResume, onPause, onStop and onDestroy all dereference util, so it must be created here
        // in onCreate.
        util = new DLUtil(this);

		if(notm != null){
			notm.cancelAll();
		}
		engine_.setBunChooseId(R.id.buttonChoose);
		engine_.setBunReturnId(R.id.buttonReturn);
		engine_.setMenResourceId(R.layout.menu);
	}
	
    /**
     * Every result is forwarded, not only Engine's request codes. For unknown codes Engine only
     * clears its stored output path.
     */
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	engine_.onActivityResult(requestCode, resultCode, data);
    }



	/**
	 * Builds the launcher install-shortcut broadcast. The second EXTRA_SHORTCUT_INTENT replaces
	 * the first, so the shortcut opens GameActivity directly.
	 */
	private void AddShortCut() {  
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));  
        shortcut.putExtra("duplicate", false);  
        ComponentName comp = new ComponentName(getPackageName(), "." + this.getLocalClassName());  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).setComponent(comp));  
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.drawable.icon);  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getApplicationContext(), GameActivity.class));  
        sendBroadcast(shortcut);  
    }

	@Override
	protected void onStart() {
		super.onStart();
    	Engine.GetInstance().setIsrun(true);
	}
	
    protected void onResume() {
        super.onResume();
        util.onResume();
        // The SDK resumes first, then Engine.OnStart tells native code to start, then
        // NotifyManager loads and sends its notification.
        engine_.OnStart();
    	Engine.GetInstance().setIsrun(true);
    	NotifyManager.GetInstance().setContent(this);
    	NotifyManager.GetInstance().Load(this);
    	NotifyManager.GetInstance().SendNotify();
    }
    
    @Override
    protected void onPause() {
    	util.onPause();
        super.onPause();
        // Native code is told to stop after the SDK and base class have paused.
        engine_.OnStop();
    	Engine.GetInstance().setIsrun(false);
    }
    
    @Override
    protected void onStop() {
    	util.onStop();
    	super.onStop();
    	Engine.GetInstance().setIsrun(false);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        util.onDestory();
        // mReceiver stays null if onCreate never got as far as creating it, and then nothing is
        // unregistered.
        if( mReceiver != null )
		{
			unregisterReceiver(mReceiver);
		}
        WebViewManager.GetInstance().dispose();
    }
    
    @Override
    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
    	return new LuaGLSurfaceView(this);
    	
    }
    
    /**
     * Creates the parent directory, then writes the raw resource to init_platform_path. I/O and
     * out-of-memory errors are caught and ignored, and init calls this only when that path does
     * not exist.
     */
    private void copy_raw_file()
    {
    	try
    	{
	    	FileUtil.mkFileDir(getString(R.string.init_platform_path));
	        OutputStream out = new FileOutputStream(getString(R.string.init_platform_path));
	        byte[] data = FileUtil.getRawFile(this, R.raw.init);
	        if(data != null)
	        {
	        	out.write(data);
	        } 
	
	  
	        out.flush();
	        out.close();
    	}
    	catch(FileNotFoundException ex)
    	{    		
    	}
    	catch(IOException ex){
    		
    	}
    	catch(OutOfMemoryError ex)
    	{
    	}
    }

	/**
	 * Created and registered in onCreate, checked before unregistering in onDestroy.
	 */
	NetworkChangeReceiver mReceiver = null;
    
    
    private void init(){
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo(); 
			if (networkInfo != null  ) {
				NetworkChangeReceiver.set_type(networkInfo.getType());
				NetworkChangeReceiver.set_sub_type(networkInfo.getSubtype());
			}else
			{
				// With no active network both values become -1, the same marker
				// NetworkChangeReceiver uses for a lost connection.
				NetworkChangeReceiver.set_type(-1);
				NetworkChangeReceiver.set_sub_type(-1);
			}
		}
    	
		File f = new File(getString(R.string.init_platform_path));
		if(!f.exists())
		{
			copy_raw_file();
		}
		
		mConfigPreferences = getSharedPreferences(getResources().getString(R.string.config_shared_pref),MODE_PRIVATE);
		// Compares the stored version code (default 0) with the installed one. For example, stored
		// 0 against installed 5 deletes the version data path, stores 5 and leaves mZipAssetFile
		// at 1. On the next launch 5 equals 5, so mZipAssetFile becomes 0.
		int v = mConfigPreferences.getInt(getResources().getString(R.string.version_code), 0);
		
		try {
			String pkgName = this.getPackageName();
			int versioncode = this.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
			
			if(versioncode != v)
			{
				File file = new File(getString(R.string.version_data_path));
				if( file.exists() )
				{
					file.delete();
				}
				
				SharedPreferences.Editor configEditor = mConfigPreferences.edit();
				configEditor.putInt(getResources().getString(R.string.version_code), versioncode);
				configEditor.commit();
			}
			else
			{
				mZipAssetFile = 0;
			}
			
		} catch (PackageManager.NameNotFoundException e) {
		}
    }
    
    /**
     * Returns an "abi:" line followed by /proc/cpuinfo line by line. A read error keeps whatever
     * was gathered before it.
     */
    private String getCpuInfo()
    {
    	StringBuffer sb = new StringBuffer();
    	sb.append("abi: ").append(Build.CPU_ABI).append("\n");
    	if(new File("/proc/cpuinfo").exists()){
    	try{
    	BufferedReader br = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
    	String aLine;
    	while((aLine = br.readLine())!= null)
    	{
    	sb.append(aLine + "\n");
    	}
    	if(br != null)
    	{
    	br.close();
    	}
    	}catch(IOException e){
    		e.printStackTrace();
    	}
    	} 
    	return sb.toString();
    }
	
    public static boolean saveDataToRom(){
		return mContext.getResources().getBoolean(R.bool.default_save_data_to_rom);
	}
	
	public static int zipAllAssetFile(){
		return mZipAssetFile;
	}
	
	/**
	 * Returns the active network's ConnectivityManager type, or -1 when there is no active
	 * network.
	 */
	static public int get_network()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (connectivityManager == null || networkInfo == null ) {
			return -1;
		}else
		{
			return networkInfo.getType();
		}
	}
	
	/**
	 * Engine.app_exit asks here: the game closes its activity.
	 */
	@Override
	public boolean Exit(){
		// Always reports true, and Engine.app_exit returns that to its caller.
		finish();
		return true;
	}

	/**
	 * Starts the view intent from the static mContext, so it needs onCreate to have run; unlike
	 * Engine's version, it does not check for a null context.
	 */
	public static void openBrowser(String url){
		Intent intent = new Intent( Intent.ACTION_VIEW );
		intent.setData( Uri.parse( url ) );
		mContext.startActivity(intent);
	}
}
