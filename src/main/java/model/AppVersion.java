/*
 * Plain holder for a version number, an upgrade address and upgrade notes; it carries no ORMLite
 * annotations, so it is not mapped to a table.
 */
package model;

/**
 * 软件版本
 *         
 */
public class AppVersion {
	private String AppVersion;// 版本号
	private String URL;// 升级地址
	private String AppRemark;// 升级内容说明 
	
	public String getAppVersion(){
		return AppVersion;
	}
	public void setAppVersion(String appVersion){
		AppVersion = appVersion;
	}
	public String getURL(){
		return URL;
	}
	public void setURL(String uRL){
		URL = uRL;
	}
	public String getAppRemark(){
		return AppRemark;
	}
	public void setAppRemark(String appRemark){
		AppRemark = appRemark;
	}
}
