/*
 * Stores the logged-in user in the shared database through an ORMLite DAO; SQL errors are printed
 * and swallowed, so callers never see an SQLException.
 */
package model;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

public class UserDao {

	private DatabaseHelper helper;
	private Dao<User, Integer> userDaoOpe;

	public UserDao(Context context) {
		try {
			helper = DatabaseHelper.getHelper(context);
			userDaoOpe = helper.getDao(User.class);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新增
	 */
	public void add(User user) {
		try {
			userDaoOpe.create(user);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改
	 */
	public void update(User user) {
		try {
			userDaoOpe.update(user);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 最近保存的用户, or null when none is stored
	 */
	public User getUser() {
		User user = null;
		try {
			// Sorting by ID descending and taking the first row returns the user saved last.
			user = userDaoOpe.queryBuilder().orderBy("ID", false).queryForFirst();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return user;
	}
}
