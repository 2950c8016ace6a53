/*
 * Holds app-wide constants. These are server endpoint URLs built by appending paths to an API base
 * and a file-server base, key strings for saved settings, configuration file names, and a tree of
 * local folders rooted in external storage. All fields are static and set once at class load in
 * declaration order, so each derived field sees the fields declared above it. Only isEDebug and
 * ROOT_DIRECTORY are not final and can be reassigned at runtime.
 */
package com.king.sysclearning.utils;

import android.os.Environment;

import java.io.File;

/**
 * Fields built only from literals and other constants are compile-time constants that Java inlines
 * into the classes using them. Changing ipAddress or a path therefore requires recompiling those
 * callers. Fields derived from ROOT_DIRECTORY are computed at runtime instead.
 */
public class Configure {
	
	//IP地址
	public static final String ipAddress = "http://api.study-app.example";

	/** 调试模式开关 */
	public static boolean isEDebug = false;

	
	/** CRASH原保存log的文件夹名*/
	public static final String CRASH_BUG_LOG = "SyscLearning_Bug_Logs";
	
	/** 文件服务器IP */
	public static final String fileSercice = "http://files.study-app.example";
	
	/**
	 * The URL ends with "FileID=" and an empty value, so callers append the file ID directly, e.g.
	 * GetHeadPortrait + id.
	 */
	public static final String GetHeadPortrait = fileSercice + "/GetFiles.ashx?FileID=";

	/**
	 * The upload endpoint sits on the file-server base rather than the API base, so moving the API
	 * host leaves it unchanged.
	 */
	public static final String UploadHeadPortrait = fileSercice + "/UploadHandler.ashx";
	
	/**
	 * 服务端接口地址
	 */
    public static final String QueryCourse                    = ipAddress + "/api/Course/QueryCourse";
	
	   /**
     * 本地 章节学习顶部显示
     */
    public static final String GetModularList                  = ipAddress
            + "/Api/DataHand/GetModuleConfigurationByFirstIDSecondID";
    
    /**
     * "final static" and "static final" mean the same; only the modifier order differs.
     */
    public final static String GetPointReadAssetsWithBookID = ipAddress + "/Api/DataHand/GetPointReadAssetsWithBookID";
    
    /**
     * Message and version endpoints share the API base.
     */
    public static final String	MessageList						= ipAddress + "/api/MessagePush/MessageList";									//获取全部消息
	public static final String	GetNewVersions					= ipAddress + "/api/ApplicationVersion/GetNewVersions";							//版本更新
	/**
     * 本地 更新
     */
    public static final String GetModularUpdate                = ipAddress
            + "/Api/DataHand/GetModularUpdate";
    
    /**
     * 模块最新版本
     */
    public static final String GetModularLatestVersion         = ipAddress + "/Api/DataHand/GetModularLatestVersion";
    
    /**
     * 本地 获取PC端课程列表
     */
    public static final String GetCourseList                   = ipAddress + "/Api/DataHand/GetCourseList";

    /**
     * 本地 获取PC端课程列表审核通过的
     */
    public static final String GetCatalogueLists                   = ipAddress + "/Api/DataHand/GetCatalogueLists";
    
    /**
     * 本地 获取PC端课本版本列表
     */
    public static final String GetEditionList                   = ipAddress + "/Api/DataHand/GetEditionList";
    
    
    
    /**当前选择的教材、课程及目录保存key*/
    public static final String currEditionName             = "CurrentEditionName";
    /**
     * The stored key is the string value, not the field name. Renaming a field keeps saved data,
     * but changing a value leaves settings saved under the old key unread.
     */
    public static final String currEditionID                 = "CurrentEditionID";
    public static final String currCourseID                   = "CurrentCourseID";
    public static final String currCourseName                   = "CurrentCourseName";
    public static final String currSecondaryID                   = "CurrSecondaryID";
    public static final String currStairID         = "CurrStairID";
    /**
     * These two index keys start in lower case while the neighbouring keys start in upper case.
     * Keys are case-sensitive, so they must be used exactly as written.
     */
    public static final String currSecondaryIndex         = "currSecondaryIndex";
    public static final String currStairIndex         = "currStairIndex";
    
    public static final String currSecondaryTitle         = "CurrSecondaryTitle";
    public static final String currStairTitle                   = "CurrStairTitle";
	
	
	/** 剧本配音，目录配置文件名. */
	public final static String pageConfigsJson       = "pageConfigs.json";
	/** 剧本包含的数据配置文件名  */
	public final static String CATALOGUE_JSON_NAME   = "catalogue.json";
	/** 点读翻译配置文件名   */
	public static final String DIANDU_TRANSLATE_JSON = "reciteTranslate.json";
	
	
	/**配音记录*/
	public static final String FOLDER_RECORD   ="record"+File.separator;
	/** SD卡根目录 */
	public static String ROOT_DIRECTORY        = Environment.getExternalStorageDirectory()+File.separator;
	/** 应用根目录 */
	public final static String folder_Root     = Configure.ROOT_DIRECTORY + "SyscLearning"+File.separator;
	/** 资源存放目录   */
	public final static String folder_Res      = Configure.folder_Root + "Res"+File.separator;
	/** 临时文件存放目录  */
	public final static String folder_Temp     = Configure.folder_Root + "Temp"+File.separator;
	/**
	 * Folder paths chain from ROOT_DIRECTORY. With root "/sdcard/", folder_Res is
	 * "/sdcard/SyscLearning/Res/" and this is "/sdcard/SyscLearning/Res/Active/". Because these
	 * fields are final and set at class load, reassigning ROOT_DIRECTORY later does not move them.
	 */
	public final static String folder_Active   = Configure.folder_Res + "Active"+File.separator;
	/**
	 * Portrait sits under the app root, beside Res rather than inside it.
	 */
	public static final String folder_Portrait = Configure.folder_Root +"Portrait"+File.separator;
	
	/**数据库文件夹*/
	public static final String folder_db       = Configure.folder_Root +"db"+File.separator;
	
	/**
	 * These two files live directly in the resource folder, so they sit alongside the unpacked
	 * module folders.
	 */
	public final static String file_dub_drafts = Configure.folder_Res +"dub_drafts.json";
	public final static String file_dub_share_img = Configure.folder_Res+"share.png";
	/**
	 * Only a bare file name, with no folder; callers join it to a directory themselves.
	 */
	public final static String file_portrait      = "portrait.jpg";
	/**
	 * A plain name, not derived from the folder tree.
	 */
	public static final String folderName         = "STUDY_SZ_DEMO";
    /**
     * 主应用Application ID
     */
    public final static String AppID = "YOUR_APP_ID";

	public static final String AppId_WX = "YOUR_WX_APP_ID";//微信APPID
	
	/**支付宝是否掉单*/
    public static final String ingroeUIPay 									= "ingroeUIPay";  


	
	/**
	 * A key for the saved message ID, used like the selection keys above.
	 */
	public static final String notificationMessageID = "notificationMessageID";//给SharePreference里保存消息ID

	/**
	 * SharedPreferences保存
	 */
    public static final String userName			= "UserName";//SharedPreference储存登录名字 key
    /**
     * These key values match their field names apart from the capitalized first letter.
     */
    public static final String classNum 		= "ClassNum";//班级码
    public static final String userNum 			= "UserNum";//用户名 传递方式呈现（“手机号码-账号”）
    public static final String telePhone        = "TelePhone";//用户手机号码
    public static final String userID 			= "UserID";//用户id
    public static final String passWord 		= "PassWord";//密码
    public static final String shareNum 		= "ShareNum";//分享码
    public static final String userImage 		= "UserImage";//头像保存
    public static final String nickName 		= "NickName";//昵称
	
	
	/**
	 * 账号相关API地址
	 */
	public static final String AppLogin              = ipAddress +"/api/Account/AppLogin";                     //普通登录接口
	/**
	 * The account endpoints all share the /api/Account path on the API base.
	 */
	public static final String AppRegister        = ipAddress +"/api/Account/AppRegister";               //注册
	public static final String AppResetPassWord       = ipAddress +"/api/Account/AppResetPassWord";      //重置密码
	public static final String AppModifyPassWord       = ipAddress +"/api/Account/AppModifyPassWord";      //修改密码
	public static final String CheckPhone                 = ipAddress +"/api/Account/CheckPhone";                             //确认手机号
	public static final String SendShortMessages      = ipAddress +"/api/Account/SendShortMessages";       //发送短信
	public static final String DecidePhoneCode        = ipAddress +"/api/Account/DecidePhoneCode";         //判断验证码是否正确
	public static final String AppLoginOut        = ipAddress +"/api/Account/AppLoginOut";         //登出
	public static final String ModifyPhoneCode        = ipAddress +"/api/Account/ModifyPhoneCode";         //修改手机号验证码
	public static final String UpdateUsers            = ipAddress +"/api/Account/UpdateUsers";             //更新用户信息
	
	//	PC接口
	public static final String CheckCourseUpdate = ipAddress +"/api/Course/CheckCourseUpdate";                                  //判断课程是否存在更新版本的模块
	/**
	 * The school and class endpoints share the /api/ClassInfo path.
	 */
	public static final String GetUserSchoolAndClass = ipAddress +"/api/ClassInfo/GetUserSchoolAndClass";              //获取用户的学校班级
	public static final String GetClassInfor = ipAddress +"/api/ClassInfo/GetClassInfor";                                       //查看班级通告
	public static final String BundleUserAndClass = ipAddress +"/api/ClassInfo/BundleUserAndClass";                      //绑定班级
	
	public static final String AddUserFeedback           = ipAddress + "/api/ApplicationVersion/AddUserFeedback";              //添加用户反馈
	
	//	通知消息统计地址
	public static final String AddOpenMessageNumber      = ipAddress + "/api/MessagePush/AddOpenMessageNumber";              //统计消息打开次数
	
	/**
	 * The path ends in GetNewMessage even though the field is named GetNotificationMessage. Search
	 * by the path when matching server logs.
	 */
	public static final String GetNotificationMessage      = ipAddress + "/api/MessagePush/GetNewMessage";        //获取最新通知消息
	
	//	查询用户套餐
	public static final String QueryUserCombo 				 = ipAddress + "/api/Account/QueryUserCombo";
    
    //用户身份验证
    public final static String AppCheckUserState         	 = ipAddress + "/api/Account/AppCheckUserState";
	
	//	检测优惠券状态
	public static final String GetCouponStatus 				 = ipAddress + "/api/Activity/GetCouponStatus";
    
	//	分享注册获取地址
	public static final String GetShareAppLoad 				 = ipAddress + "/ShareApp/ShareApp.aspx";
    
    //H5课程展示
    public static final String GetBookResources            	= ipAddress + "/api/HearResources/GetBookResources";
    
    //删除配音缓存文件标记
    public static final String clearCache 					 = "clearCache";

	/**
	 * The field name ends in Test, but the URL is built exactly like the other endpoints on the
	 * same API base.
	 */
	public static final String GetUserUseTimeTest 					 = ipAddress + "/api/VedioInfo/GetUserUseTime";
	
	
}
