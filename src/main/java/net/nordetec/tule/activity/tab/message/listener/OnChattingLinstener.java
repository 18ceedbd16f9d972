package net.nordetec.tule.activity.tab.message.listener;

/**
 *
 * 聊天时底部输入框的事件监听
 *
 */
public interface OnChattingLinstener{
	/**已经选择视频*/
	public void onSelectVideo();
	/**已经选择一个文件*/
	public void onSelectFile();
	/**发送一段文字*/
	public void onSendTextMesage(String text);
	/**开始录音*/
	public void onRecordStart();
	/**录音取消*/
	public void onRecordCancle();
	/**录音完成*/
	public void onRecordOver();
	/**页面准备*/
	public void onRecordInit();
}
