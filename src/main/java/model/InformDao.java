/*
 * Wraps an ORMLite Dao for Inform rows obtained through DatabaseHelper. It covers inserting,
 * updating, deleting every row, listing all rows and newest-first paging. Each SQLException is
 * printed and swallowed, so callers see null or false instead of an exception.
 */
package model;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class InformDao {

	private DatabaseHelper helper;
	private Dao<Inform, Integer> InfoDaoOpe;

	public InformDao(Context context) {
		try {
			// If this throws, the trace is printed and InfoDaoOpe stays null for every later call.
			helper = DatabaseHelper.getHelper(context);
			InfoDaoOpe = helper.getDao(Inform.class);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}
    /**
     * 新增
     * @param info
     */
	public void add(Inform info) {
		try {
			InfoDaoOpe.create(info);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改
	 * @param info
	 */
	public void update(Inform info) {
		try {
			InfoDaoOpe.update(info);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除
	 */
	public boolean delete() {
		int count = 0;
		boolean isSuccess = true;
		// An empty table or a failed query skips deletion, and isSuccess keeps its initial true;
		// false comes only from a zero delete count or an exception.
		if (queryAll() != null && queryAll().size()!=0) {
			try {
				count = InfoDaoOpe.delete(queryAll());
				if (count > 0) {
					isSuccess = true;
				} else {
					isSuccess = false;
				}
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
				isSuccess=false;
			}
		}
		return isSuccess;
	}
	/**
	 * 查询所有
	 * @return List<Inform>
	 */
	public List<Inform> queryAll() {
		// Stays null when the query throws, which callers must check.
		List<Inform> listInfo = null;
		try {
			listInfo = InfoDaoOpe.queryForAll();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

		return listInfo;
	}
	
	/**
	 * 分页查询
	 * @return List<Inform>
	 */
	public List<Inform> aueryByPageIndex(int pageSize, int pageIndex) {
		List<Inform>listInfo=null;
		//计算偏移量 和限制的数据集合
		int offset=(pageIndex-1)*pageSize;
		// pageIndex counts from 1; pageSize 10 and pageIndex 3 give offset 20, so rows 21 to 30 in
		// descending CreateTime order.
		int limit=pageSize;
		try {
		QueryBuilder<Inform,Integer> queryBuilder=InfoDaoOpe.queryBuilder();
		queryBuilder.orderBy("CreateTime", false);
		queryBuilder.offset(offset);
		queryBuilder.limit(limit);
		listInfo = queryBuilder.query();
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		
		return listInfo;
	}

}
