package com.belvilor.android.demo.game.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * A new instance has status 0, which is none of the listed values 10, -1 or -2, so status must be
 * set before sending.
 */
public class UploadPaoPaoInfo implements Serializable{

	/**
	 * sectionData id 服务器知道自己的独一无二的id
	 */
	@Expose
	public int id;
	/**
	 * playerData status 10 平时 -1 砍坏 -2 砍暗
	 */
	@Expose
	public int status;
	/**
	 * sectionData pId 左 右
	 */
	@Expose
	public int pId;
}
