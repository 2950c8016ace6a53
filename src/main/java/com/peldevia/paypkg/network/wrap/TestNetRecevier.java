/*
 * Drives one request described by a TestNetEntity. methodName chooses GET, POST or upload, and
 * getUrl derives the address, appending the entity's data as a query string only for GET. Monitor
 * mode skips the network: it reads a local file through FileOperate and reports its text as a
 * success at once, on the thread calling run.
 */
package com.peldevia.paypkg.network.wrap;

import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.peldevia.paypkg.FileOperate;
import com.peldevia.paypkg.TestNetEntity;

import java.util.Map;

public  class TestNetRecevier extends AbstractNetRecevier{
	protected TestNetEntity entity;
	String assetPath;
	boolean isMonitor=false;
	Context context;
	boolean showDialog;
	public TestNetRecevier(Context context,TestNetEntity entity)
	{
		this.entity=entity;
		this.context=context;
		this.showDialog=true;
	}
	public TestNetRecevier setShowDialog(boolean showDialog)
	{
		this.showDialog=showDialog;
		return this;
	}
	public String getUrl()
	{
		String url=null;
		if(("get").equals(entity.methodName))
		{
			if(entity.data!=null)
			{
				url=getMethodUrl();
			}else
				url=entity.netAddress;
		}else if(("post").equals(entity.methodName))
		{
			url=entity.netAddress;
		}else if(("upload").equals(entity.methodName))
		{
			url=entity.netAddress;
		}else
		{
			url=entity.netAddress;
		}
		return url;
	}
	private String getMethodUrl() {
		String netparams="";
		boolean isFirst=true;
		String key,value;
		for (Map.Entry<String, JsonElement> entry : entity.data.entrySet())
		{
			key=entry.getKey();
			// Only values pass through Uri.encode; keys are appended as they are.
			value=Uri.encode(entry.getValue().getAsString());
			if(isFirst){
				netparams="?"+key+"="+value;
				isFirst=false;
			}else
			{
				netparams+="&"+key+"="+value;
			}
		}
		return entity.netAddress+netparams;
	}
	public TestNetRecevier setMonitor(boolean isMonitor,String assetPath)
	{
		this.isMonitor=isMonitor;
		this.assetPath=assetPath;
		return this;
	}

	@Override
	public void run() {
		if(isMonitor)
		{
			doMonitor();
			return;
		}
		if(("get").equals(entity.methodName))
		{
			doGet(context,showDialog);
		}else if(("post").equals(entity.methodName))
		{
			// A post with neither data nor serilData sends nothing, and no callback fires.
			if(entity.data!=null)
			doPost(context,entity.data,showDialog);
			else if(entity.serilData!=null)
			{
				doPost(context,entity.serilData,showDialog);
			}
		}else if(("upload").equals(entity.methodName)||("ossUpload").equals(entity.methodName))
		{
			doUpload(context,entity.file, showDialog);
		}
	}

	private void doMonitor() {
		String result = FileOperate.readFileToString(context, assetPath);
		getDataSuccess(result);
	}
	public TestNetEntity getEntity() {
		return entity;
	}
}
