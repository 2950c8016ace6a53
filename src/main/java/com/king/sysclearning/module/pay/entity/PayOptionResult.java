/*
 * Success response whose data list of pay options starts empty rather than null.
 */
package com.king.sysclearning.module.pay.entity;

import com.king.sysclearning.module.entity.GetSuccessEntity;

import java.util.ArrayList;

public class PayOptionResult extends GetSuccessEntity {
	public ArrayList<PayOptionEntity> data = new ArrayList<PayOptionEntity>();
}
