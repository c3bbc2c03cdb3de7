/*
 * Maps one row of the Records table through Sugar ORM. The row holds a numeric record key, a user
 * name, source, status and title, a canton text with its qref number, a chinese text with its qref
 * number, and a favorite string. Callers build a row with the full constructor, or with the empty
 * one plus setters, and then store or load it through the methods inherited from SugarRecord. Each
 * accessor reads or writes one field with no checks.
 */
package com.tortetor.database;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "Records")
public class Records  extends SugarRecord {
	/**
	 * recordId is a key of its own, separate from the id that SugarRecord keeps, and the unique
	 * constraint allows only one row per value.
	 */
	@Column(name = "recordId", notNull = true, unique = true)
    private int recordId;
    @Column(name = "username")
    private String username;
    @Column(name = "source")
    private String source;
    @Column(name = "status")
    private String status;
    @Column(name = "title")
    private String title;						// title
    @Column(name = "qref_canton")
    private int qref_canton;
    @Column(name = "canton")
    private String canton;						// text for canton
    @Column(name = "qref_chinese")
    private int qref_chinese;
    @Column(name = "chinese")
    private String chinese;						
    @Column(name = "favorite")
    private String favorite;
    
    /**
     * Sugar ORM needs this empty constructor to create instances when it reads rows back. Fields
     * that are never set stay null for strings and 0 for ints.
     */
    public Records() {
    }

    public Records(int recordId,String username, String source, String status,String title, 
    		       int qref_canton, String canton, int qref_chinese, String chinese,String favorite)
    { 
      this.recordId = recordId;
      this.username=username;	
      this.source =source;	
      this.status=status;	
      this.title = title;	
      this.qref_canton = qref_canton;	
      this.canton = canton;	
      this.qref_chinese = qref_chinese;	
      this.chinese=chinese;	
      this.favorite=favorite;
    }
 
    public int getrecordId() {
        return this.recordId;
    }


    public void setrecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getusername() {
        return this.username;
    }

    public void setusername(String username) {
        this.username = username;
    }

    public String getsource() {
        return this.source;
    }

    public void setsource(String source) {
        this.source = source;
    }

    public String gettitle() {
        return this.title;
    }

    public void settitle(String title) {
        this.title = title;
    }

    public int getqref_canton() {
        return this.qref_canton;
    }
    public void setqref_canton(int qref_canton) {
        this.qref_canton = qref_canton;
    }

    public String getstatus() {
        return this.status;
    }
    public void setstatus(String status) {
        this.status = status;
    }

    public String getcanton() {
        return this.canton;
    }

    public void setcanton(String canton) {
        this.canton = canton;
    }

    public int getqref_chinese() {
        return this.qref_chinese;
    }
    public void setqref_chinese(int qref_chinese) {
        this.qref_chinese = qref_chinese;
    }

    public String getchinese() {
        return this.chinese;
    }

    public void setchinese(String chinese) {
        this.chinese = chinese;
    }

    public String getfavorite() {
        return this.favorite;
    }
    public void setfavorite(String favorite) {
        this.favorite = favorite;
    }
    
    @Override
    public String toString() {
        // No separator follows the ID, and chinese and favorite run together. With recordId 7,
        // every string "x" and both qref values 0, the result is "ID=7Period# x: x: x: 0: x: x: 0:
        // xx". A null field prints as "null".
        return "ID=" + recordId
                 + "Period# " + getusername()+": "+getsource()
                 + ": " + gettitle() + ": " + getqref_canton() + ": " + getstatus()
                 + ": " + getcanton() + ": " + getqref_chinese() + ": "
                 + getchinese()+ getfavorite();
    }
}
