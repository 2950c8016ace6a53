/*
 * Modal dialog that asks whether to keep paying or give up. The back key and taps outside the
 * window do not close it, so one of its two image buttons must be pressed. Each button logs a
 * statistics event and closes the dialog. Only the continue button reports to the listener set
 * through setDialogListener.
 */
package com.king.sysclearning.module.pay;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.king.sysclearning.utils.Statistics;
import com.zenmerio.syslearning.R;

public class CancelFrament extends DialogFragment implements View.OnClickListener
{
	private ImageView payImageView ;
	private ImageView refuseImageView ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState)
	{
		//去除标题
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置背景透明
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		//设置属性,点击窗口外面和返回键是否有效
		getDialog().setCancelable(false);
		// With both turned off, the two buttons below are the only way to close the dialog.
		getDialog().setCanceledOnTouchOutside(false);
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_fuction_payinfo_pay_or_refuse, container);
		payImageView = (ImageView)view.findViewById(R.id.continuepay);
		refuseImageView = (ImageView)view.findViewById(R.id.refuse);
		payImageView.setOnClickListener(this);
		refuseImageView.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.refuse:
			Statistics.onEvent(getActivity(), "btn_dialog_canrenjujue");
			// dismissAllowingStateLoss closes the dialog even after the activity has saved its
			// state; plain dismiss would throw in that case.
			dismissAllowingStateLoss();
			break;
		case R.id.continuepay:
			Statistics.onEvent(getActivity(), "btn_dialog_jixuzhifu");
			dismissAllowingStateLoss();
			if (dialogListener != null)
			{
				// Always passes 0. Refusing never calls the listener, so a listener only ever
				// hears about the continue choice.
				dialogListener.payOrRefuse(0);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Optional. While it is null, continue just closes the dialog.
	 */
	DialogListener dialogListener;
	public void setDialogListener(DialogListener dialogListener)
	{
		this.dialogListener = dialogListener;
	}

	@SuppressLint("NewApi")
	public interface DialogListener
	{
		void payOrRefuse(int index);
	}
}
