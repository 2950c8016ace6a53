/*
 * Reuses RegisterActivity's form and flow, overriding only the title, the submit endpoint and the
 * success message.
 */
package com.king.sysclearning.activity;

import com.king.sysclearning.utils.Configure;

/**
 * 找回密码：与注册页相同的表单（手机号、短信验证码、新密码），提交 AppResetPassWord；
 * 从登录页进入时带 "username" 填好手机号
 */
public class GetbackPswActivity extends RegisterActivity {

	@Override
	protected String getTitleText() {
		return "找回密码";
	}

	@Override
	protected String getSubmitUrl() {
		return Configure.AppResetPassWord;
	}

	@Override
	protected String getSuccessText() {
		return "密码已重置，请登录";
	}
}
