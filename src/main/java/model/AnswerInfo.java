/*
 * Holds one reply to a sent SMS; fields have getters only.
 */
package model;

/**
 * 短信回复
 */
public class AnswerInfo {
	private String Phone;// 回复手机号
	private String AnswerContent;// 回复内容
	private String CreateTime;// 回复时间

	public String getPhone(){
		return Phone;
	}
	public String getAnswerContent(){
		return AnswerContent;
	}
	public String getCreateTime(){
		return CreateTime;
	}
}
