/*
 * Wraps one on-device SQLite database, opened at construction, with table creation plus read,
 * insert, update and delete helpers for a user-settings row, a work-state row, favourite theater
 * ids, a theater catalogue, reminder clock entries and a per-id friends list. SQLCreateTable has
 * to run before the other helpers, because it creates every table with "if not exists" and seeds
 * the user and work-state rows with id "0" when they are absent; most updates then target that row
 * through "where id = '0'". Several methods copy values between the user table and the static
 * fields of UserState, so that class serves as shared in-memory state for the settings. The
 * columns showgrade, showversion and options are added by ALTER TABLE only when first needed, and
 * every column is declared as text, so numbers such as ids, flags and times are stored and parsed
 * as strings.
 */
package tw.com.peldetra.movibon.dbrelate;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import tw.com.peldetra.movibon.parameters.MovieGoClock;
import tw.com.peldetra.movibon.parameters.MovieTheater;
import tw.com.peldetra.movibon.parameters.UserState;

public class SQLMovieGo{
	
	/**
	 * The single database handle used by every method; it is opened in the constructor and
	 * released only through close().
	 */
	private SQLiteDatabase sqldatabase;
	
	private Context context;
	
	/**
	 * Prefix joined with a table definition; "if not exists" lets SQLCreateTable run again without
	 * touching tables that already hold data.
	 */
	private   String strSQLCreateTableQuery = " Create table if not exists ";
	
	/**
	 * Prefix used by dropSqlFavorateData; "if exists" keeps the drop from failing when the table
	 * is missing.
	 */
	private  String strSQLDropTableQuery = " Drop table if exists ";
	
	//Database name
	private  String strDBName = "MovieGoDatabase";
	
	//log-in information table name
	private   String strDBTBUser = "strDBTBUser";
	
	//update app table name
	private   String strDBTBUpdateApp = "strDBTBUpdateApp";
	
	//theater table name
	public   String strDBTBAllTheater = "strDBTBAllTheater";
	
	//favorite movie theater table name
	public   String strDBTheater = "strDBTheater";
	
	//clock table name
	public String strDBTBclock = "strDBTBclock";
	
	/**
	 * Holds a row keyed by id "0" whose callIdready text getWorkState parses as an int.
	 */
	public String strDBTBWorkState = "DBTBWorkState";
	
	/**
	 * Table keyed by id with one text value of friend ids, written by setNoMGFriends and read by
	 * getNoMGFriends.
	 */
	public String strDBTBNoMGFriends = "strDBTBNoMGFriends";
	
	public SQLMovieGo(final Context context) {
		this.context = context;
		// CREATE_IF_NECESSARY creates the database file on first use; on later runs the same file
		// is reopened with its tables and rows.
		sqldatabase = this.context.openOrCreateDatabase(strDBName, SQLiteDatabase.CREATE_IF_NECESSARY, null);
	}
	
	public void close(){
		// Once closed, further calls on this instance would use a closed database, so close()
		// should be the last call.
		if(sqldatabase != null){
			sqldatabase.close();
		}
	}
	
	/**
	 * Each block builds "<table> ( col text, ... );" and prefixes the create clause, so calling
	 * this again, as dropSqlFavorateData does, only rebuilds tables that were dropped and leaves
	 * existing rows alone.
	 */
	public void SQLCreateTable() {

			{
				//update app table property name.
				String strColumnUpdateApp = strDBTBUpdateApp + " ( " +
					" id text," +
					//forced version
					" mandatory text," +
					//whether need to upgrade
					" needToUpgrade text" +
					" ); ";
					
				sqldatabase.execSQL(strSQLCreateTableQuery + strColumnUpdateApp);
			}
			
			{
				//user table property name
				String strColumnname = strDBTBUser + " ( " +
					" id text," +
					
					" integrate text," +
					
					" managementtip text," +
					
					" clocktip text," +
					
					// user account
					" user_account text, " +
					
					// user password
					" user_password text " +
					
					" ); ";
					
				sqldatabase.execSQL(strSQLCreateTableQuery + strColumnname);
			}
			
			{
				//favorite theater table property name
				String strColumnFavorateName = strDBTheater+ " ( " +
						//id of theater
						" theaterid text" +
						" ); ";
				sqldatabase.execSQL(strSQLCreateTableQuery + strColumnFavorateName);
			}
			
			{
				//theater table property name
				String strColumnTBAllTheater = strDBTBAllTheater+ " ( " +
				    //listed ID
					" id text," +
			        //movie theater's name
					" name text," +
					// movie theater's city
					" city text, " +
					// movie theater's street
					" street text, " +
					
					// movie theater's tel
					" tel text, " +
					
					// movie theater's lon
					" lon text, " +
					
					// movie theater's lat
					" lat text, " +
			        //data type
					" type text " +
					" ); ";
				sqldatabase.execSQL(strSQLCreateTableQuery + strColumnTBAllTheater);
			}
		
			{
				//clock table property name
				String strColumnClock = strDBTBclock + " ( " +
					//request id
					" req_id  text,"+
					//the movie's id
					" movieid text," +
					//the city belonging to this movie theater
					" cityname text," +
					//movie theater ID
					" theaterid text, " +
						//clock time
						" time text, " +
						//advance time option
						" selecttime text " +
					
					" ); ";
					
				sqldatabase.execSQL(strSQLCreateTableQuery + strColumnClock);
			}

			{
				//WorkState table property name
				String strColumnWork = strDBTBWorkState + " ( " +
					//listed ID
					" id text," +
					" callIdready text" +
					" ); ";
				//execute SQL statement
				sqldatabase.execSQL(strSQLCreateTableQuery + strColumnWork);
			}
			
			{
				//no MG friends list
				String strColumnnoMGFriends = strDBTBNoMGFriends + " ( " +
					//listed ID
					" id text," +
					" fb_friend_ids text" +
					" ); ";
				//execute SQL statement
				sqldatabase.execSQL(strSQLCreateTableQuery + strColumnnoMGFriends);
			}
			
			// getUserState yields -1 when the user table has no row, so the seed row is inserted
			// once; on later runs the seeded id "0" parses to 0 and no duplicate is added.
			if(getUserState() == -1){
				InsertSqlUserData();
			}
			// getWorkState yields -1 when the work-state table is empty; the seeded callIdready
			// "0" then reads back as 0 on later runs.
			if(getWorkState() == -1){
				WorkStateInsert();
			}
	}
	
	//insert or replace noMGFriends list
	public void setNoMGFriends(String strid,String strFriends){
		String sql = "";
		// The table has no unique constraint, so REPLACE behaves as a plain insert; deleting the
		// id first is what keeps at most one row per id.
		sqldatabase.execSQL("DELETE FROM " + strDBTBNoMGFriends + " WHERE id = ?", new Object[]{String.valueOf(strid)});
		sql = "REPLACE INTO " + strDBTBNoMGFriends +" (id, fb_friend_ids) " + "VALUES (?, ?);";
		// String.valueOf turns a null argument into the text "null" rather than SQL NULL.
		sqldatabase.execSQL(sql, new Object[]{String.valueOf(strid), String.valueOf(strFriends)});
	}
	
	//get noMGFriends list
	public String getNoMGFriends(final String strid) {
		// Returns "" when no row matches or the query fails; if several rows share the id, the
		// last one read wins.
		String strname = "";
		Cursor c = null;
		try{
			String strDB ="SELECT fb_friend_ids from " + strDBTBNoMGFriends +" where id = ?";
				c = sqldatabase.rawQuery(strDB, new String[]{String.valueOf(strid)});
				c.moveToFirst();
				while (!c.isAfterLast()) {
					strname = c.getString(c.getColumnIndex("fb_friend_ids"));
					c.moveToNext();
				}
		 }
		catch(Exception e){
				e.toString();
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return strname;
	}
	
	//insert user table data
	public boolean InsertSqlUserData() {
	  // Seeds the single user row: id "0", which every later update keys on, clocktip "0",
	  // managementtip "1", and an empty account and password. Returns false only when an exception
	  // is thrown.
	  boolean state = true;
		ContentValues cv = null;
		try {
			//using “ContentValues”to insert the data into the data table
			cv = new ContentValues();
			//user ID
			cv.put("id", "0");
			
			cv.put("integrate", "0");
			
			cv.put("clocktip", "0");
			cv.put("managementtip", "1");
			
			// user account 
			cv.put("user_account", "");
			
			// user password
			cv.put("user_password", "");
			
			// used sqldatabase object insert data into the data table (table name, table column name. Values)
			sqldatabase.insert(strDBTBUser, null, cv);
		}
		catch (Exception e) {
			state = false;
		 }
		finally{
			if(cv != null){
				cv.clear();
			}
		}
		return state;
	}
	
	/**
	 * Tests for the showgrade column by asking a SELECT * cursor for its index; the check sits
	 * inside the row loop, so on an empty table the result is false even if the column exists.
	 */
	public boolean isExistGrade() {
		boolean isexist = false;
		Cursor c = null;
		try {
			String strDB = "SELECT * from " + strDBTBUser;
			c = sqldatabase.rawQuery(strDB, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int icolindex =c.getColumnIndex("showgrade"); 
				if(icolindex != -1){
					isexist = true;
				}
				c.moveToNext();
			}
		 }
		catch (Exception e) {
			isexist = false;
		}finally{
			if(c != null){
				c.close();
			}
		}
		return isexist;
	}
	
	/**
	 * The ALTER TABLE runs outside the try, so an error adding the column, such as when it already
	 * exists, propagates to the caller; isExistGrade tells whether it is present. The value is
	 * then written only to the row with id '0'.
	 */
	public void setGradeAndInsertValueforstrDBTBUser(String strdata) {
		String strDB = "";
		ContentValues cv = new ContentValues();
		strDB = "ALTER TABLE " + strDBTBUser + " ADD COLUMN showgrade Text ";
		sqldatabase.execSQL(strDB);
		
		try {
			String strSqlInforGrade = "update "
										+ strDBTBUser
										+ " set showgrade = ?"
										+ " where id = '0'";
			sqldatabase.execSQL(strSqlInforGrade, new Object[]{String.valueOf(strdata)});
		} catch (Exception eu) {
			Log.e("sqlerror", eu.toString());
		} finally{
			if(cv != null){
				cv.clear();
			}
		}
		
	}
	//get grade of the first row, null if failed
	public String  getGrade() {
		// Reads showgrade from the first row only; the result stays null when the table is empty,
		// the read throws, or the stored value is null.
		String strgrade = null;
		Cursor c = null;
		try{
			String strDB = "SELECT * from " + strDBTBUser;
			c = sqldatabase.rawQuery(strDB, null);
			c.moveToFirst();
			if (!c.isAfterLast()) {
				strgrade = c.getString(c.getColumnIndex("showgrade"));
				c.moveToNext();
			}
		}catch(Exception e){
			Log.e("error",e.toString());
		}finally{
			if(c != null){
				c.close();
			}
		}
		return strgrade;
	}
	
	/**
	 * Sets showgrade on row '0'; returns false when the statement throws, for example when the
	 * column has not been added yet, and true even if no row matched.
	 */
	public boolean updateGrade(String strdata){
		boolean getstate = true;
		try {
			String strSqlInforGrade = "update "
										+ strDBTBUser
										+ " set showgrade = ?"
										+ " where id = '0'";
			sqldatabase.execSQL(strSqlInforGrade, new Object[]{String.valueOf(strdata)});
		} catch (Exception eu) {
			getstate = false;
			Log.e("sql_error_updateGrade", eu.toString());
		} 
		return getstate;
	}
	
	/**
	 * Same column test as isExistGrade, for showversion, with the same false result on an empty
	 * table.
	 */
	public boolean isExistVersion() {
		boolean isexist = false;
		Cursor c = null;
		try {
			String strDB = "SELECT * from " + strDBTBUser;
			c = sqldatabase.rawQuery(strDB, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				int icolindex =c.getColumnIndex("showversion"); 
				if(icolindex != -1){
					isexist = true;
				}
				c.moveToNext();
			}
		 }
		catch (Exception e) {
			isexist = false;
		}finally{
			if(c != null){
				c.close();
			}
		}
		return isexist;
	}
	
	/**
	 * As with the grade setter, the ALTER TABLE is outside the try, so adding an existing column
	 * throws to the caller; only row '0' receives the version.
	 */
	public void setVersionAndInsertValueforstrDBTBUser(String strdata) {
		String strDB = "";
		ContentValues cv = new ContentValues();
		strDB = "ALTER TABLE " + strDBTBUser + " ADD COLUMN showversion Text ";
		sqldatabase.execSQL(strDB);
		try {
			String strSqlInforVersion = "update "
										+ strDBTBUser
										+ " set showversion = ?"
										+ " where id = '0'";
			sqldatabase.execSQL(strSqlInforVersion, new Object[]{String.valueOf(strdata)});
		} catch (Exception eu) {
			Log.e("sqlerror", eu.toString());
		} finally{
			if(cv != null){
				cv.clear();
			}
		}
	}
	
	
	/**
	 * Decides whether to show a dialog for a version: the first call adds showversion, stores the
	 * version and returns true; later calls return false when the stored value equals strversion,
	 * otherwise store it and return true. Example: stored "1.2", call with "1.3" gives an update
	 * and true; calling again with "1.3" gives false.
	 */
	public boolean isShowExploreDialog(String strversion) {
		boolean boolean_show = false;
		
		if(!isExistVersion()){
			setVersionAndInsertValueforstrDBTBUser(strversion);
			return true;
		}
		
		ContentValues cv = new ContentValues();
		String strdata = getShowVersionforstrDBTBUser();
		// A null stored value does not count as a match, so it falls through to the update and a
		// true result.
		if(strdata != null){
			if(strdata.equals(strversion)){
				return false;
			}
		}
		
		try {
			String strSqlInfor = "update "
										+ strDBTBUser
										+ " set showversion = ?"
										+ " where id = '0'";
			sqldatabase.execSQL(strSqlInfor, new Object[]{String.valueOf(strversion)});
			boolean_show = true;
		} catch (Exception eu) {
			boolean_show = false;
		} finally{
			if(cv != null){
				cv.clear();
			}
		} 
		return boolean_show;
	}
	//get shown version of the first row, null if failed
	public String  getShowVersionforstrDBTBUser() {
		String str_exist = null;
		Cursor c = null;
		try{
			String strDB = "SELECT * from " + strDBTBUser;
			c = sqldatabase.rawQuery(strDB, null);
			c.moveToFirst();
			if (!c.isAfterLast()) {
				str_exist = c.getString(c.getColumnIndex("showversion"));
				c.moveToNext();
			}
		}catch(Exception e){
		}finally{
			if(c != null){
				c.close();
			}
		}
		return str_exist;
	}
	
	/**
	 * Loads the user row into UserState's static fields and returns its id parsed as an int. The
	 * result is -1 for an empty table, a null id, an empty id, or an id that fails to parse (that
	 * exception is caught after UserState has already been filled). With several rows the last one
	 * wins.
	 */
	public int getUserState() {
		Cursor c = null;
		int istate = -1;
		try {
			String strDB = "SELECT * from " + strDBTBUser;
			c = sqldatabase.rawQuery(strDB, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				//get user id
				String strget  = c.getString(c.getColumnIndex("id"));
				if(strget == null){
					// Returning here still runs the finally block, so the cursor is closed;
					// UserState is left as it was for this row.
					return istate;
				}
				// user account 
				UserState.str_account  = c.getString(c.getColumnIndex("user_account"));
				
				// user password
				UserState.str_password  = c.getString(c.getColumnIndex("user_password"));
				
				UserState.str_managementtip = c.getString(c.getColumnIndex("managementtip"));
				
				UserState.str_clocktip = c.getString(c.getColumnIndex("clocktip"));
				// An empty id keeps -1 but still leaves the account, password and tips loaded
				// above.
				if(strget.length() != 0){
					istate = Integer.parseInt(strget);
				}
				c.moveToNext();
			}
		 }
		catch(Exception e) {
			
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return istate ;
	}
	
	/**
	 * Writes the four UserState fields back into row '0'; null fields become the text "null"
	 * through String.valueOf. UserState should be loaded first, through getUserState or
	 * getSqlUserData, or whatever it currently holds is written over the stored settings.
	 */
	public boolean UpdateSqlUserData() {
		boolean result = false;
		try 
		{
			String strSqlInfor = "update " 
								+ strDBTBUser 
								+" set managementtip = ?" 
								+ ", clocktip"  
								+ "  = ?"  
								+ ", user_account"  
								+ " = ?"
								+ ", user_password"  
								+ " = ?"
								+ " where id = '0'";
			
			sqldatabase.execSQL(strSqlInfor, new Object[]{
					String.valueOf(UserState.str_managementtip),
					String.valueOf(UserState.str_clocktip),
					String.valueOf(UserState.str_account),
					String.valueOf(UserState.str_password)});
			result = true;
		} catch (Exception eu) {
		} 
		return result;
	}
	
	/**
	 * Like getUserState but leaves clocktip as it is and ignores id; returns true even for an
	 * empty table and false only when a read throws.
	 */
	public boolean getSqlUserData() {
		Cursor c = null;
		boolean inputstate = false;
		try {
			String strDB = "SELECT * from " + strDBTBUser;
			c = sqldatabase.rawQuery(strDB, null);
			c.moveToFirst();
			while (!c.isAfterLast()) { 
				// user account 
				UserState.str_account  = c.getString(c.getColumnIndex("user_account"));
				
				// user password
				UserState.str_password  = c.getString(c.getColumnIndex("user_password"));
				
				UserState.str_managementtip = c.getString(c.getColumnIndex("managementtip"));
				c.moveToNext();
			}
			inputstate = true;
		 }
		catch(Exception e) {
			inputstate = false;
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return inputstate;
	}
	
	//reset favorite theater table
	public void dropSqlFavorateData() {
		String strDB = "";
		//Deleting an Existing table
		strDB =  strSQLDropTableQuery + strDBTheater;
		sqldatabase.execSQL(strDB);
		//creating a new table
		SQLCreateTable();
	}
	
	//get favorite theater id list from sql
	public List<String> getFavorateData() {
		// Returns favourite theater ids in cursor order, an empty list when there are none, and
		// null if the query throws, so callers must handle null.
		Cursor c = null;
		List<String> listmovie = new ArrayList<String>();
		try{
			String strDB = "SELECT * from " + strDBTheater;
			c = sqldatabase.rawQuery(strDB, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				listmovie.add(c.getString(c.getColumnIndex("theaterid")));
				c.moveToNext();
			}
		}
		catch(Exception e) {
			listmovie = null;
		}
		finally{
			if(c != null){
				c.close();
			}
		}

		return listmovie;
	}
	
	/**
	 * No duplicate check is made, so the same id can be stored twice; deleteSqlFavorateData
	 * removes all rows with that id.
	 */
	public boolean InsertSqlFavorateData(String strtheaterid) {
		boolean inputstate = true;
		ContentValues cv = null;
		try {
			// using “ContentValues”to insert the data into the data table
			cv = new ContentValues();
			//store theater ID
			cv.put("theaterid", strtheaterid);
			// used sqldatabase object insert data into the data table (table name, table column name. Values)
			sqldatabase.insert(strDBTheater, null, cv);
		}
		catch (Exception eu) {
			inputstate = false;
		}
		finally{
			if(cv != null){
				cv.clear();
			}
		}
		return inputstate;
	}
	
	//delete favorite theater
	public void deleteSqlFavorateData(String strtheaterid) {
		String strDB = "";
		strDB = "delete from " + strDBTheater + " where theaterid = ?";
		// Removes every row whose theaterid matches, not just one.
		sqldatabase.execSQL(strDB, new Object[]{String.valueOf(strtheaterid)});
	}
	
	/**
	 * Returns theater names for a type and city; an empty list when nothing matches and null when
	 * the query throws before the list is made.
	 */
	public List<String> getTheater_Usecity(String strtype,String strCity) {
		Cursor c = null;
		List<String> list_theater = null;
		try{
			String strDB ="SELECT name from " + strDBTBAllTheater +" where type = ?" 
								+" and " +" city = ?";
				c = sqldatabase.rawQuery(strDB, new String[]{String.valueOf(strtype), String.valueOf(strCity)});
				c.moveToFirst();
				list_theater = new ArrayList<String>();
				c.getCount();
				while (!c.isAfterLast()) {
					String strget = c.getString(c.getColumnIndex("name"));
					list_theater.add(strget);
					c.moveToNext();
				}
		 }
		catch(Exception e){
				e.toString();
		}finally{
			if(c != null){
				c.close();
			}
		}
		return list_theater;
	}
	
	/**
	 * Builds a MovieTheater for each row of the type with id, name, city, street, tel, lon and
	 * lat; type and options are not copied. Returns null if the query fails.
	 */
	public List<MovieTheater> getTheater(String strtype) {
		Cursor c = null;
		List<MovieTheater> list_theater = null;
		try{
			String strDB =  "SELECT * from "+ strDBTBAllTheater +" where type = ?"+"  ";
				c = sqldatabase.rawQuery(strDB, new String[]{String.valueOf(strtype)});
				c.moveToFirst();
				list_theater = new ArrayList<MovieTheater>();
				c.getCount();
				while (!c.isAfterLast()) {
					MovieTheater moviewtheater =new MovieTheater();
					moviewtheater.id = c.getString(c.getColumnIndex("id"));
					moviewtheater.name= c.getString(c.getColumnIndex("name"));
					moviewtheater.city= c.getString(c.getColumnIndex("city"));
					moviewtheater.street = c.getString(c.getColumnIndex("street"));
					moviewtheater.tel = c.getString(c.getColumnIndex("tel"));
					moviewtheater.lon = c.getString(c.getColumnIndex("lon"));
					moviewtheater.lat = c.getString(c.getColumnIndex("lat"));				
					list_theater.add(moviewtheater);
					c.moveToNext();
				}
		 }
		catch(Exception e){
				e.toString();
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return list_theater;
	}
	
	public boolean Insert_Theater(MovieTheater mfirsttheater,String strType) {
		boolean result = true;
		ContentValues cv = null;
		try {
			cv = new ContentValues();
			// listed ID
			cv.put("id", mfirsttheater.id);
			// theater name
			cv.put("name", mfirsttheater.name);
			// the city's movie theater
			cv.put("city", mfirsttheater.city);
			//movie theater's street 
			cv.put("street", mfirsttheater.street);
			// movie theater's tel
			cv.put("tel", mfirsttheater.tel);
			// movie theater's lon
			cv.put("lon", mfirsttheater.lon);
			//movie theater's lat
			cv.put("lat", mfirsttheater.lat);
			// data type
			cv.put("type", strType);
			boolean boolean_exist = isExistOptionforstrDBTBAllTheater();
			if(!boolean_exist){
				String strDB = "ALTER TABLE " + strDBTBAllTheater + " ADD COLUMN options Text";
				sqldatabase.execSQL(strDB);
			}
			// A null strType throws here, which the catch turns into a false result without
			// inserting.
			if(strType.equals("1")){
				cv.put("options", mfirsttheater.options);
			}
			sqldatabase.insert(strDBTBAllTheater, null, cv);
		} catch (Exception eu) {
			result = false;
		}finally{
			if(cv != null){
				cv.clear();
			}
		}
		return result;
	}
	
	private boolean isExistOptionforstrDBTBAllTheater() {
		boolean boolean_exist = false;
		Cursor c = null;
		try {
			String strDB = "PRAGMA table_info(" + strDBTBAllTheater + ")";
			c = sqldatabase.rawQuery(strDB, null);
			c.moveToFirst();
			while (!c.isAfterLast()) { 
				if(c.getString(1).equals("options")){
					boolean_exist = true;
					break;
				}
				c.moveToNext();
			}
		 }
		catch(Exception e) {
			
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return boolean_exist;
	}
	
	//delete theaters of type 1
	public boolean delete_Theater(String strType) {
		boolean bdata = false;
		try {
			String strDB = "delete from " + strDBTBAllTheater+ " where type"  + "  ="  + "'" + "1"  +"'" ;
			sqldatabase.execSQL(strDB);
			bdata = true;
			} catch (Exception e) {
			}
		return bdata;
	}

	/**
	 * Sets callIdready on work-state row '0', the same statement WorkStateUpdate runs.
	 */
	public boolean Update(String strcallready) {
		boolean bdata = false;
		try 
		{
			String strSqlInfor = "update " 
								+ strDBTBWorkState
								+" set callIdready "  
								+ "   = ?"  
								+ " where id = '0'";

			sqldatabase.execSQL(strSqlInfor, new Object[]{String.valueOf(strcallready)});
			bdata = true;
		} catch (Exception eu) {
		} 
		return bdata;
	}
	
	
	/**
	 * Fetches theaters whose id is in the list, returning null for a null or empty list. Only name
	 * and options are filled on each result, and order follows the cursor, not the input list.
	 */
	public List<MovieTheater> getTheater_useTheaterId(List<String> lsit_get) {
		Cursor c = null;
		List<MovieTheater> list_theater = null;
		try{
			if(lsit_get == null){
				return list_theater;
			}
			if(lsit_get.size() <= 0){
				return list_theater;
			}
			String strDB =  "SELECT * from "+ strDBTBAllTheater +" where ";
			String[] ids = new String[lsit_get.size()];
			for(int i = 0; i < lsit_get.size();i++){
				// One placeholder per id joined by "or"; for ["5","9"] the query ends "where id =
				// ? or id = ? " with arguments {"5","9"}.
				strDB = strDB +"id = ? ";
				ids[i] = String.valueOf(lsit_get.get(i));
				if(i + 1 < lsit_get.size()){
					strDB = strDB +"or ";
				}
			}
				c = sqldatabase.rawQuery(strDB, ids);
				c.moveToFirst();
				list_theater = new ArrayList<MovieTheater>();
				while (!c.isAfterLast()) {
					MovieTheater moviewtheater =new MovieTheater();
					String stroptions = null;
					String strget  = null;
						strget = c.getString(c.getColumnIndex("name"));
					try{
						// The inner try keeps a failed options read, as when the column has not
						// been added yet, from dropping the whole row; options then keep
						// MovieTheater's own value.
						stroptions = c.getString(c.getColumnIndex("options"));
					}
					catch (Exception e) {
					}
					moviewtheater.name= strget;
					if(stroptions != null){
						moviewtheater.options = stroptions;
					}
					list_theater.add(moviewtheater);
					c.moveToNext();
				}
		 }
		catch(Exception e){
				e.toString();
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return list_theater;
	}
	
    /**
     * Same query as getTheater_Usecity but with the city argument first and the type second.
     */
    public List<String> getTheater_useCity(String strcity,String strtype) {
		Cursor c = null;
		List<String> list_theater = null;
		try{
			String strDB =  "SELECT name from "+ strDBTBAllTheater +" where city "  + " = ?"
									+ " and "+ "type "  + " = ?" + " ";
				c = sqldatabase.rawQuery(strDB, new String[]{String.valueOf(strcity), String.valueOf(strtype)});
				c.moveToFirst();
				list_theater = new ArrayList<String>();
				while (!c.isAfterLast()) {
					String strget  = c.getString(c.getColumnIndex("name"));
					list_theater.add(strget);
					c.moveToNext();
				}
		 }
		catch(Exception e){
				e.toString();
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return list_theater;
	}
	
    
   /**
    * Like getTheater_useCity but returns MovieTheater objects carrying id, name and options, with
    * options skipped on a failed read.
    */
   public List<MovieTheater> getTheaterData_useCity(String strcity,String strtype) {
		Cursor c = null;
		List<MovieTheater> list_theater = null;
		try{
			String strDB =  "SELECT * from "+ strDBTBAllTheater +" where city "  + " = ?"
									+ " and "+ "type "  + " = ?" + " ";
				c = sqldatabase.rawQuery(strDB, new String[]{String.valueOf(strcity), String.valueOf(strtype)});
				c.moveToFirst();
				list_theater = new ArrayList<MovieTheater>();
				while (!c.isAfterLast()) {
					MovieTheater mfirsttheater =new MovieTheater();
					String strid = null;
					String stroptions = null;
					String strget  = null;
					strid = c.getString(c.getColumnIndex("id"));
						strget = c.getString(c.getColumnIndex("name"));
					try{
						stroptions = c.getString(c.getColumnIndex("options"));
					}
					catch (Exception e) {
					}
					mfirsttheater.id = strid;
					mfirsttheater.name = strget;
					if(stroptions != null){
						mfirsttheater.options = stroptions;
					}
					list_theater.add(mfirsttheater);
					c.moveToNext();
				}
		 }
		catch(Exception e){
				e.toString();
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return list_theater;
	}
    
    /**
     * Looks a theater up by exact name; if several share the name the last id read wins, and null
     * means no match or a failed query.
     */
    public String getTheaterId_useName(String strname) {
		Cursor c = null;
		String strid = null;
		try{
			String strDB =  "SELECT id from "+ strDBTBAllTheater +" where name "  + " = ?";
				c = sqldatabase.rawQuery(strDB, new String[]{String.valueOf(strname)});
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String strget  = c.getString(c.getColumnIndex("id"));
					strid = strget;
					c.moveToNext();
				}
		 }
		catch(Exception e){
				e.toString();
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return strid;
	}
	
    /**
     * Returns the name for a theater id, the last match if ids repeat, or null.
     */
    public String getTheaterName_useTheaterId(String strid) {
		Cursor c = null;
		String strname = null;
		try{
			String strDB =  "SELECT name from "+ strDBTBAllTheater +" where id "  + " = ?";
				c = sqldatabase.rawQuery(strDB, new String[]{String.valueOf(strid)});
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String strget  = c.getString(c.getColumnIndex("name"));
					strname = strget;
					c.moveToNext();
				}
		 }
		catch(Exception e){
				e.toString();
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return strname;
	}
    
    /**
     * Always returns a non-null object; with no match it is left as constructed. Only name and
     * options are set, the id is not copied.
     */
    public MovieTheater getMovieTheater_useTheaterId(String strid) {
		Cursor c = null;
		MovieTheater movietheater  = new MovieTheater();
		try{
			String strDB =  "SELECT * from "+ strDBTBAllTheater +" where id "  + " = ?";
				c = sqldatabase.rawQuery(strDB, new String[]{String.valueOf(strid)});
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String strget  = c.getString(c.getColumnIndex("name"));
					String stroptions = null;
					try{
					stroptions = c.getString(c.getColumnIndex("options"));
					}
					catch (Exception e) {
						
					}
					movietheater.name = strget;
					if(stroptions != null){
						movietheater.options = stroptions;
					}
					c.moveToNext();
				}
		 }
		catch(Exception e){
				e.toString();
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return movietheater;
	}
    
    /**
     * Returns the city of a theater id, the last match if ids repeat, or null.
     */
    public String getCity_useTheaterId(String strid) {
		Cursor c = null;
		String strcity = null;
		try{
			String strDB =  "SELECT city from "+ strDBTBAllTheater +" where id "  + " = ?";
				c = sqldatabase.rawQuery(strDB, new String[]{String.valueOf(strid)});
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String strget  = c.getString(c.getColumnIndex("city"));
					strcity = strget;
					c.moveToNext();
				}
		 }
		catch(Exception e){
				e.toString();
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return strcity;
	}
    
    /**
     * Runs the same query as getTheaterId_useName: it matches the theater table's name column and
     * returns that row's id.
     */
    public String getCityId_useCityName(String strname) {
		Cursor c = null;
		String strcity = null;
		try{
			String strDB =  "SELECT id from "+ strDBTBAllTheater +" where name "  + " = ?";
				c = sqldatabase.rawQuery(strDB, new String[]{String.valueOf(strname)});
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String strget  = c.getString(c.getColumnIndex("id"));
					strcity = strget;
					c.moveToNext();
				}
		 }
		catch(Exception e){
				e.toString();
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return strcity;
	}
	
	/**
	 * Returns callIdready parsed as an int, -1 for an empty table or a failed parse. A null value
	 * throws on length(), which is caught, leaving -1 or the value parsed from an earlier row.
	 */
	public int getWorkState() {
		Cursor c = null;
		int istate = -1;
		try {
			String strDB = "SELECT callIdready from " + strDBTBWorkState;
			c = sqldatabase.rawQuery(strDB, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String strget  = c.getString(c.getColumnIndex("callIdready"));
				if(strget.length() != 0){
					istate = Integer.parseInt(strget);
				}
				c.moveToNext();
			}
		 }
		catch(Exception e) {
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return istate ;
	}
	
	/**
	 * Seeds work-state row id "0" with callIdready "0"; returns true unless an exception is
	 * thrown.
	 */
	public boolean WorkStateInsert() {
		boolean result = false;
		try {
			ContentValues cv = new ContentValues();
			cv.put("id", "0");
			cv.put("callIdready", "0");
			sqldatabase.insert(strDBTBWorkState, null, cv);
			result = true;
		} catch (Exception eu) {
		}
		return result;
	}

	/**
	 * Same statement as Update: sets callIdready on row '0' and returns true unless it throws.
	 */
	public boolean WorkStateUpdate(String strcallready) {
		boolean result = false;
		try 
		{
			String strSqlInfor = "update " 
								+ strDBTBWorkState
								+" set callIdready "  
								+ "   = ?"  
								+ " where id = '0'";

			sqldatabase.execSQL(strSqlInfor, new Object[]{String.valueOf(strcallready)});
			result = true;
		} catch (Exception eu) {
		} 
		return result;
	}
	
	/**
	 * Returns every reminder request id in cursor order; empty when there are none or the query
	 * fails.
	 */
	public  List<String> getAllClockId(){
		Cursor c = null;
		List<String> listrequestid = new ArrayList<String>();
		try{
			String strDB = "SELECT req_id from " + strDBTBclock  + " ";
				c = sqldatabase.rawQuery(strDB, null);
				c.moveToFirst();
				while (!c.isAfterLast()) {
					String strrequest  = c.getString(c.getColumnIndex("req_id"));
					listrequestid.add(strrequest);
					c.moveToNext();
				}
		 }
		catch(Exception e) {
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return listrequestid ;
	}
	
	/**
	 * Fills a MovieGoClock from the row with this request id and looks up its theater name with a
	 * second query while this cursor is still open. Returns null when nothing matches; with
	 * duplicate ids the last row wins.
	 */
	public MovieGoClock getPhoneRequestIdByRequestId(String request_id) {
		Cursor c = null;
		MovieGoClock moviegoclock  = null;
		try{
			String strDB = "SELECT * from " + strDBTBclock  + " WHERE req_id = ?";
				c = sqldatabase.rawQuery(strDB, new String[]{String.valueOf(request_id)});
				c.moveToFirst();
				while (!c.isAfterLast()) {
					moviegoclock  = new MovieGoClock();
					moviegoclock.req_id = c.getString(c.getColumnIndex("req_id"));
					moviegoclock.theaterid = c.getString(c.getColumnIndex("theaterid"));
					moviegoclock.movieid = c.getString(c.getColumnIndex("movieid"));
					moviegoclock.cityname = c.getString(c.getColumnIndex("cityname"));
					moviegoclock.time = c.getString(c.getColumnIndex("time"));
					moviegoclock.selecttime = c.getString(c.getColumnIndex("selecttime"));
					moviegoclock.theatertitle = getTheaterName_useTheaterId(moviegoclock.theaterid);
					c.moveToNext();
				}
		 }
		catch(Exception e) {
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return moviegoclock;
	}
	
	/**
	 * Nothing stops a second row with the same req_id; dletePhoneRequestIdByRequestId removes all
	 * rows carrying it.
	 */
	public boolean SqlPhoneHelpInsert(MovieGoClock moviegoclock) {
		boolean result = false;
		try {
				ContentValues cv = new ContentValues();
				// request ID
				cv.put("req_id", moviegoclock.req_id);
				// movie with ID
				cv.put("movieid", moviegoclock.movieid);
				// city name
				cv.put("cityname", moviegoclock.cityname);
				// clock time
				cv.put("time", moviegoclock.time);
				// advance time option
				cv.put("selecttime", moviegoclock.selecttime);
				// movie theater's ID
				cv.put("theaterid", moviegoclock.theaterid);
				sqldatabase.insert(strDBTBclock, null, cv);
				result = true;
			} catch (Exception eu) {
				Log.e("SqlPhoneHelpInsert ERROR", eu.toString());
			}
		return result;
	}
	
	/**
	 * Deletes every clock row with the request id; true whenever the statement runs without
	 * throwing.
	 */
	public boolean dletePhoneRequestIdByRequestId(String request_id) {
		boolean bdata = false;
		try {
			String strDB = "delete from " + strDBTBclock+ " where req_id = ?";
			sqldatabase.execSQL(strDB, new Object[]{String.valueOf(request_id)});
			bdata = true;
			} catch (Exception e) {
			}
		return bdata;
	}
	
	/**
	 * Matches time, theater id and movie id as exact text; returns the last matching reminder with
	 * its theater title, or null.
	 */
	public MovieGoClock getMovieGoClockByTimeAndTheaterIDAndMovieId(String time,String TheaterId,String Movieid){
		Cursor c = null;
		MovieGoClock moviegoclock = null;
		try{
			String strDB = "SELECT * from " + strDBTBclock  + " WHERE time = ?" +
			                                 " and "  +
					                         " theaterid = ?"  + " and " +
			                                 " movieid = ?"
			                                 + " ";
				c = sqldatabase.rawQuery(strDB, new String[]{String.valueOf(time), String.valueOf(TheaterId), String.valueOf(Movieid)});
				c.moveToFirst();
				while (!c.isAfterLast()) {
					moviegoclock = new MovieGoClock();
					moviegoclock.req_id = c.getString(c.getColumnIndex("req_id"));
					moviegoclock.theaterid = c.getString(c.getColumnIndex("theaterid"));
					moviegoclock.movieid = c.getString(c.getColumnIndex("movieid"));
					moviegoclock.cityname = c.getString(c.getColumnIndex("cityname"));
					moviegoclock.time = c.getString(c.getColumnIndex("time"));
					moviegoclock.selecttime = c.getString(c.getColumnIndex("selecttime"));
					moviegoclock.theatertitle = getTheaterName_useTheaterId(moviegoclock.theaterid);
					c.moveToNext();
				}
		 }
		catch(Exception e) {
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return moviegoclock;
	}
	
	/**
	 * True when any clock row has strColumn equal to strData. The column name is joined into the
	 * SQL, so it must be one of req_id, movieid, cityname, theaterid, time or selecttime; an
	 * unknown name makes the query fail and yields false.
	 */
	public boolean getClockStateByColumnName(String strColumn,String strData) {
		Cursor c = null;
		boolean bstate = false;
		try{
			String strDB = "SELECT * from " + strDBTBclock  + " WHERE " +strColumn+ " = ?";
				c = sqldatabase.rawQuery(strDB, new String[]{String.valueOf(strData)});
				c.moveToFirst();
				while (!c.isAfterLast()) {
					bstate = true;
					c.moveToNext();
				}
		 }
		catch(Exception e) {
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return bstate;
	}
	
	/**
	 * Two-column form of the check above; both conditions must hold on the same row.
	 */
	public boolean getClockStateByColumnName(String strColumn1,String strData1,String strColumn2,String strData2) {
		Cursor c = null;
		boolean bstate = false;
		try{
			String strDB = "SELECT * from " + strDBTBclock  + " WHERE " +strColumn1+ " = ?" 
			                                 + " and  "  
			                                 + strColumn2+ " = ?" 
					                         + "   ";
				c = sqldatabase.rawQuery(strDB, new String[]{String.valueOf(strData1), String.valueOf(strData2)});
				c.moveToFirst();
				while (!c.isAfterLast()) {
					bstate = true;
					c.moveToNext();
				}
		 }
		catch(Exception e) {
		}
		finally{
			if(c != null){
				c.close();
			}
		}
		return bstate;
	}
	
	/**
	 * Removes reminders whose alarm time minus their lead time has passed. time holds epoch
	 * milliseconds as text, and selecttime codes 1 to 5 map to leads of 1, 5, 30, 60 and 120
	 * minutes. Example: time 1000000000 with selecttime "2" gives a lead of 300000, so the row is
	 * deleted once now passes 999700000.
	 */
	public void DeleteOverNowTimeAlarm() {
		Cursor c = null;
		long l_time_movie = Calendar.getInstance().getTimeInMillis();
		 try {
			String strDB = "SELECT * from " + strDBTBclock + " ";
			c = sqldatabase.rawQuery(strDB, null);
			c.moveToFirst();
			while (!c.isAfterLast()) {
				String strtime = c.getString(c.getColumnIndex("time"));
				String strid = c.getString(c.getColumnIndex("req_id"));
				String strselect= c.getString(c.getColumnIndex("selecttime"));
				long lselectTim = 0;
				if (strselect != null) {
					if (strselect.trim().length() > 0) {
						// A non-numeric selecttime throws here; the outer catch then ends the
						// scan, so later rows are not checked on this call.
						int iselect = Integer.parseInt(strselect);
						switch (iselect) {
						case 1:
							lselectTim = 60000;
							break;
						case 2:
							lselectTim = 300000;
							break;
						case 3:
							lselectTim = 30 * 60 * 1000;
							break;
						case 4:
							lselectTim = 60 * 60 * 1000;
							break;
						case 5:
							lselectTim = 120 * 60 * 1000;
							break;
						// An unknown code means no lead time, so the alarm time itself is the
						// cutoff.
						default:
							lselectTim = 0;
						}
					}
				}
				if (strtime != null) {
					if (strtime.trim().length() > 0) {
						// A non-numeric time also ends the whole scan through the outer catch.
						long lAlarmTime = Long.parseLong(strtime);
						if (l_time_movie > lAlarmTime
								- lselectTim) {
							// The delete runs by request id while the select cursor is still open,
							// so every row sharing that id is removed, not only this one.
							dletePhoneRequestIdByRequestId(strid);
						}
					}
				}
				c.moveToNext();
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
}
	
}
