/*
 * Holds the service endpoints as public static strings. Most are paths without a host, to be
 * appended to HTTP_HEAD, while IMG_HEAD, the two upload fields and PLAYMP4 are full addresses.
 * CODELOGIN and GETCODE are joined with HTTP_HEAD once, when the class initializes.
 */
package com.king.sysclearning.dub.utils;

public class HttpLoc {
	
	
	/**
	 * The fields are not final, so this host can be changed at run time, but CODELOGIN and GETCODE
	 * keep the value it had at class initialization.
	 */
	public static String HTTP_HEAD = "http://api.example";		//主Host
	
	public static String MODEL_LIST = "/api/VedioInfo/GetVideoInforList";			//获取视频信息列表
	
	/**
	 * Ends with a query parameter, so a file id is appended directly.
	 */
	public static String IMG_HEAD = "http://files.example/GetFiles.ashx?FileID=";	//图片地址
	
	public static String GETLIST = "/api/VedioInfo/VideoRankingInfo";							//获取列表
	
	public static String IsZan = "/api/VedioInfo/SelectPraise";								//判断点赞
	
	public static String ZAN = "/api/VedioInfo/AddNumberOfOraise";							//点赞
	
	public static String DELZAN = "/api/VedioInfo/DeleteNumberOfOraise";					//取消点赞

    public static String SEND = "/api/VedioInfo/GetVideoList";

    public static String DELLIST = "/api/VedioInfo/UpdateVedioInfo";

    public static String SENDED = "/api/VedioInfo/VideoAchievementInfo";

	public static String UPLOAD_IMG = "http://files.example/UploadHandler.ashx";

	/**
	 * Same handler as UPLOAD_IMG.
	 */
	public static String UPLOAD_FILE = "http://files.example/UploadHandler.ashx";

	public static String INSTER = "/api/VedioInfo/InsertVideoInfo";

	public static String PLAYMP4 = "http://video.example/";

	public static String HALLOWEENLIST = "/api/ActiveVideoInfo/GetActiveVideoInforList";

	public static String DOWNLOAD = "/api/ActiveVideoInfo/GetModularLatestVersion";

	public static String ACTIONLIST = "/api/ActiveVideoInfo/GetActiveRecord";

	public static String SQUARELIST = "/api/ActiveVideoInfo/GetSquareRecord";


	//验证码登录
	public static String CODELOGIN = HttpLoc.HTTP_HEAD + "/api/ClassInfo/MobilePhone";

	//发送短信验证码
	public static String GETCODE = HttpLoc.HTTP_HEAD + "/api/Account/SendShortMessages";

	//获取班级信息
	public static String GETCLASSINFO = "/api/BanJiQuan/GetUserInfo";

	//绑定班级
	public static String ADDCLASS = "/api/BanJiQuan/StudentAddClass";

	//获取学生列表
	public static String GETCLASS = "/api/BanJiQuan/GetStuList";

}
