/*
 * Plain holder pairing a day's date with its sent SMS count, both as unparsed strings.
 */
package model;

/**
 * 当日短信发送数量 查询实体
 *         
 */
public class SentSMS {
    private String Date;// 当日日期
    private String SentCount;// 当日短信发送数量

	public String getDate(){
		return Date;
	}
	public void setDate(String date){
		Date = date;
	}
	public String getSentCount(){
		return SentCount;
	}
	public void setSentCount(String sentCount){
		SentCount = sentCount;
	}
}
