/*
 * ORMLite entity mapped to tb_User, holding a company ID, password, SMS count, report flag and
 * balance for one user. Counts and balance are stored as text, so any arithmetic needs parsing by
 * the caller.
 */
package model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户
 *         
 */
@DatabaseTable(tableName = "tb_User")
public class User {
	// 用户ID 自动生成
	@DatabaseField(generatedId = true)
	private Integer ID;

	// 企业ID
	@DatabaseField(columnName = "CorpID")
	private String CorpID;

	// 密码
	@DatabaseField(columnName = "Pwd")
	private String Pwd;

	// 短信数量
	@DatabaseField(columnName = "SmsCount")
	private String SmsCount;

	// 上报状态
	@DatabaseField(columnName = "Flag")
	private String Flag;

	// 帐户余额
	@DatabaseField(columnName = "Balance")
	private String Balance;

	/**
	 * Null until the row is created, since the database generates this key.
	 */
	public Integer getID(){
		return ID;
	}

	public void setID(Integer iD){
		ID = iD;
	}

	public String getCorpID(){
		return CorpID;
	}

	public void setCorpID(String corpID){
		CorpID = corpID;
	}

	public String getPwd(){
		return Pwd;
	}

	public void setPwd(String pwd){
		Pwd = pwd;
	}

	public String getSmsCount(){
		return SmsCount;
	}

	public void setSmsCount(String smsCount){
		SmsCount = smsCount;
	}

	public String getFlag(){
		return Flag;
	}

	public void setFlag(String flag){
		Flag = flag;
	}

	public String getBalance(){
		return Balance;
	}

	public void setBalance(String balance){
		Balance = balance;
	}
}
