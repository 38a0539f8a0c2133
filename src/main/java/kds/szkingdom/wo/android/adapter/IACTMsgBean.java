/*
 * Holds one chat exchange, the user's feedback text and time plus the reply text, operator and
 * time. It is set once in the constructor, has no setters and is read through getters.
 */
package kds.szkingdom.wo.android.adapter;

/**
 * 功能描述：<br>
 * 	IA通聊天信息自定义实体
 */
public class IACTMsgBean {
	private String feedback_content,feedback_time;
	private String reply_content,reply_operator,reply_time;
	
	/**
	 * The arguments map in order onto the fields and are stored as given, with no checks.
	 */
	public IACTMsgBean(String fContent,String fTime,String rContent,String rOptr,String rTime){
		this.feedback_content = fContent;
		this.feedback_time = fTime;
		this.reply_content = rContent;
		this.reply_operator = rOptr;
		this.reply_time = rTime;
	}
	
	public String getFeedbackContent(){
		return this.feedback_content;
	}
	
	public String getFeedbackTime(){
		return this.feedback_time;
	}

	public String getReplyContent(){
		return this.reply_content;
	}
	
	public String getReplyOperator(){
		return this.reply_operator;
	}
	
	public String getReplyTime(){
		return this.reply_time;
	}


}
