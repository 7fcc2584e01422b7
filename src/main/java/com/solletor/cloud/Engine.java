/*
 * Bridges native game code and Android through one eagerly created instance that static entry
 * points (open_camera, open_photo, openBrowser, app_exit) forward to. Launching intents needs an
 * Activity set through setActive, and app_exit needs an IEngine listener. A photo request stores
 * the wanted width, height and output path in fields and starts a system activity. The host
 * activity must pass its results into onActivityResult, which starts PhotoActivity with those
 * values and reports the outcome to native code through nativePhotoResule. InitPath, OnStart,
 * OnStop and the asset methods each pass their arguments straight to a native method.
 */
package com.solletor.cloud;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class Engine {
	/**
	 * The host activity forwards every result to onActivityResult, where these three codes pick
	 * which stage of the photo flow finished.
	 */
	public final static int CAPTURE_CAMERA_REQUEST = 1001;
	public final static int CAPTURE_IMAGE_REQUEST = 1002;
	public final static int CAPTURE_IMAGE_PROCESS_REQUEST = 1003;
	
	
	/**
	 * Pending request state: OpenCamera and OpenPhoto set these and onActivityResult reads them.
	 * The path is reset to empty at the end of every onActivityResult call, including calls with
	 * request codes it does not handle.
	 */
	private int outw = 0;
	private int outh = 0;
	private String outpathString = "";
	private Boolean isrun = false;
	private int menResourceId = 0;
	private int bunChooseId = 0;
	private int bunReturnId = 0;
	/**
	 * Created when the class loads. The private constructor leaves GetInstance as the only way to
	 * reach an Engine.
	 */
	private static Engine instance = new Engine();
	private Activity active_ = null;
	private IEngine listenter_ = null;
	
	private Engine(){
		super();
    }
	
	public void InitPath(String version , String datapath , String activeclas){
		nativeInit(version, datapath, activeclas);
	}
	
	public void OnStart(){
		nativeOnStart();
	}
	
	public void OnStop(){
		nativeOnStop();
	}
	
	public void SetAssetSize(int value){
		nativeSetAssetSize(value);
	}
	
	public void AddAssetFile(String filepath){
		nativeAddAssetFile(filepath);
	}
	
	/**
	 * Both capability checks always return true without inspecting the device.
	 */
	public static boolean can_camera(){
		return true;
	}
	
	public static boolean can_photo(){
		return true;
	}
	
	public static void openBrowser(String url){
		Engine.GetInstance().OpenBrowser(url);
	}
	
	/**
	 * Returns false when no listener is registered, otherwise whatever the listener's Exit
	 * returns.
	 */
	public static boolean app_exit(){
		return Engine.GetInstance().AppExit();
	}
	
	private boolean AppExit(){
		if(listenter_ != null){
			return listenter_.Exit();
		}
		return false;
	}
	
	/**
	 * Does nothing until an Activity has been set.
	 */
	public void OpenBrowser(String url){
		if(active_ != null){
			Intent intent=new Intent(Intent.ACTION_VIEW);
		    intent.setData(Uri.parse(url));
		    active_.startActivity(intent);
		}
	}
	
	public static boolean open_camera(int w , int h , String path){
		if(path == null)
			return false;
		return Engine.GetInstance().OpenCamera(w, h, path);
	}
	
	private boolean OpenCamera(int w , int h , String path){
		if(path == null)
			return false;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to camera.jpg at the external storage root, and onActivityResult
		// rebuilds that same path, so the two must stay in step.
		File output=new File(Environment.getExternalStorageDirectory(), "camera.jpg");
		Uri uri = Uri.fromFile(output);
		outpathString = path;
		outw = w;
		outh = h;
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		if(getActive() != null){
			getActive().startActivityForResult(intent, CAPTURE_CAMERA_REQUEST);
		}
		return true;
	}
	
	public static boolean open_photo(int w , int h , String path){
		if(path == null)
			return false;
		return Engine.GetInstance().OpenPhoto(w, h, path);
	}
	
	/**
	 * Unlike OpenCamera, stores the request values before checking for an Activity, and returns
	 * false when there is none.
	 */
	private boolean OpenPhoto(int w , int h , String path){
		outw = w;
		outh = h;
		outpathString = path;
		if(getActive() == null)
			return false;
		// Asks for any openable image. The chosen Uri comes back in the CAPTURE_IMAGE_REQUEST
		// branch of onActivityResult.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);   
        intent.addCategory(Intent.CATEGORY_OPENABLE);   
        intent.setType("image/*");   
		getActive().startActivityForResult(intent, CAPTURE_IMAGE_REQUEST);
		return true;
	}
	
    public void SetActive(Activity active){
    	setActive(active);
    }
	
	/**
	 * A successful camera or gallery result starts PhotoActivity with the source file, output
	 * path, size and a type (2 for camera, 1 for gallery). Only PhotoActivity's own OK result
	 * reports true to native code, and each failed or cancelled stage reports false.
	 */
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		if(requestCode == CAPTURE_CAMERA_REQUEST){
			if (resultCode == Activity.RESULT_OK && getActive() != null) {  
                Intent startIntent = new Intent(getActive(), PhotoActivity.class);
                // Built from the same directory and file name that OpenCamera passed as
                // EXTRA_OUTPUT.
                startIntent.putExtra("file_path", Environment.getExternalStorageDirectory().toString() + "/camera.jpg");
                startIntent.putExtra("out_path", outpathString);
                startIntent.putExtra("type", 2);
                startIntent.putExtra("width", outw);
                startIntent.putExtra("height", outh);
				getActive().startActivityForResult(startIntent, CAPTURE_IMAGE_PROCESS_REQUEST);
            }else{
            	nativePhotoResule(false);
            }
		}
		else if(requestCode == CAPTURE_IMAGE_REQUEST){
			if (resultCode == Activity.RESULT_OK) {
			    try{  
	                 // Turns the picked Uri into a file path through the DATA column. A null
	                 // intent, null cursor, null path or missing file all end in the catch and
	                 // report false.
	                 Uri originalUri = data.getData();
	                 String[] proj = { MediaStore.Images.Media.DATA };   
	                 Cursor cursor = getActive().managedQuery(originalUri, proj, null, null, null);
	                 int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
	                 cursor.moveToFirst();  
	                 String path = cursor.getString(column_index);
	                 File file = new File(path);
	                 if(file.exists() && getActive() != null){
	     				Intent startIntent = new Intent(getActive(), PhotoActivity.class);
		                startIntent.putExtra("file_path", path);
		                startIntent.putExtra("out_path", outpathString);
		                startIntent.putExtra("type", 1);
		                startIntent.putExtra("width", outw);
		                startIntent.putExtra("height", outh);
		                getActive().startActivityForResult(startIntent, CAPTURE_IMAGE_PROCESS_REQUEST);
	                 }else{
	                     // Thrown only so that the case joins the catch's failure report.
	                     throw new Exception();
	                 }
				}catch(Exception ex){
					nativePhotoResule(false);
				}
            }else{
            	nativePhotoResule(false);
            }
		}
		else if(requestCode == CAPTURE_IMAGE_PROCESS_REQUEST){
			if(resultCode == Activity.RESULT_OK){
				nativePhotoResule(true);
			}
			else{
				nativePhotoResule(false);
			}
		}
		// Clearing here means a later request without a new path never reuses an old one.
		outpathString = "";
	}

	private native void nativeInit(String version , String datapath , String activeclas);
	private native void nativeOnStart();
	private native void nativeOnStop();
	private native void nativeSetAssetSize(int value);
	private native void nativeAddAssetFile(String filepath);
    private native void nativePhotoResule(Boolean success);

	public static Engine GetInstance(){
		return instance;
	}
	
	public int getOutw() {
		return outw;
	}
	public void setOutw(int outw) {
		this.outw = outw;
	}
	public int getOuth() {
		return outh;
	}
	public void setOuth(int outh) {
		this.outh = outh;
	}
	public String getOutpathString() {
		return outpathString;
	}
	public void setOutpathString(String outpathString) {
		this.outpathString = outpathString;
	}
	/**
	 * GameActivity sets this to true in onStart and onResume and to false in onPause and onStop.
	 * Nothing in Engine reads it.
	 */
	public Boolean getIsrun() {
		return isrun;
	}
	public void setIsrun(Boolean isrun) {
		this.isrun = isrun;
	}

	public Activity getActive() {
		return active_;
	}

	public void setActive(Activity active_) {
		this.active_ = active_;
	}

	/**
	 * GameActivity fills the menu layout and button ids in onCreate. Engine only stores them for
	 * other code to read.
	 */
	public int getMenResourceId() {
		return menResourceId;
	}

	public void setMenResourceId(int menResourceId) {
		this.menResourceId = menResourceId;
	}

	public int getBunChooseId() {
		return bunChooseId;
	}

	public void setBunChooseId(int bunChooseId) {
		this.bunChooseId = bunChooseId;
	}

	public int getBunReturnId() {
		return bunReturnId;
	}

	public void setBunReturnId(int bunReturnId) {
		this.bunReturnId = bunReturnId;
	}

	public IEngine getListenter() {
		return listenter_;
	}

	public void setListenter(IEngine listenter) {
		this.listenter_ = listenter;
	}
}
