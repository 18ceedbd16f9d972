/*
 * Extends CarNews with the fields of one car evaluation (id, fuel cost, text, editor, publish
 * time, images and a description), each with a plain getter and setter; the car type, creation
 * time and resolved image URL come from the parent.
 */
package net.nordetec.tule.model.carnews;

import java.util.List;

import net.nordetec.tule.model.Image;

public class CarComment extends CarNews {
	private static final long serialVersionUID = 1L;
	// 评测ID
	private String carEvaId;
	// 工况下百公里油耗
	private String oilCost;
	// 评测内容
	private String evalText;
	// 编辑人员
	private String editor;
	private String publishTime;
	private List<Image> images;
	private String carEvalDesc;


	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public List<Image> getImages() {
		return images;
	}

	/**
	 * Stores the list reference itself, not a copy, so later changes by the caller show through
	 * getImages.
	 */
	public void setImages(List<Image> images) {
		this.images = images;
	}

	public String getCarEvalDesc() {
		return carEvalDesc;
	}

	public void setCarEvalDesc(String carEvalDesc) {
		this.carEvalDesc = carEvalDesc;
	}

	public void setCarEvaId(String carEvaId) {
		this.carEvaId = carEvaId;
	}

	public void setOilCost(String oilCost) {
		this.oilCost = oilCost;
	}

	public void setEvalText(String evalText) {
		this.evalText = evalText;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getCarEvaId() {
		return carEvaId;
	}

	public String getOilCost() {
		return oilCost;
	}

	public String getEvalText() {
		return evalText;
	}

	public String getEditor() {
		return editor;
	}
}
