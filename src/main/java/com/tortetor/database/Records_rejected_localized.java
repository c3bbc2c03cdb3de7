/*
 * Maps one row of the Records_rejected_localized table through Sugar ORM. It mirrors
 * Records_rejected field for field: the key, user, source, status and title, a rejected text and a
 * chinese text each with its qref number, and a rejected_reason string. Because the table name
 * differs, rows saved through this class are stored apart from those saved through
 * Records_rejected. Callers fill it through the full constructor or through setters after the
 * empty one. Each accessor reads or writes a single field with no validation.
 */
package com.tortetor.database;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "Records_rejected_localized")
public class Records_rejected_localized  extends SugarRecord {
	/**
	 * The unique, not-null recordId allows one row per value in this table. It is independent of
	 * the id column that SugarRecord adds.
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
    @Column(name = "qref_rejected")
    private int qref_rejected;
    @Column(name = "rejected")
    private String rejected;
    @Column(name = "qref_chinese")
    private int qref_chinese;
    @Column(name = "chinese")
    private String chinese;						
    @Column(name = "rejected_reason")
    private String rejected_reason;
    
    /**
     * Sugar ORM needs a no-argument constructor to instantiate rows it loads. Ints left unset are
     * 0 and strings are null.
     */
    public Records_rejected_localized() {
    }

    public Records_rejected_localized(int recordId,String username, String source, String status,String title, 
    		       int qref_rejected, String rejected, int qref_chinese, String chinese,String rejected_reason)
    { 
      this.recordId = recordId;
      this.username=username;	
      this.source =source;	
      this.status=status;	
      this.title = title;	
      this.qref_rejected = qref_rejected;	
      this.rejected = rejected;	
      this.qref_chinese = qref_chinese;	
      this.chinese=chinese;	
      this.rejected_reason=rejected_reason;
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

    public int getqref_rejected() {
        return this.qref_rejected;
    }
    public void setqref_rejected(int qref_rejected) {
        this.qref_rejected = qref_rejected;
    }

    public String getstatus() {
        return this.status;
    }
    public void setstatus(String status) {
        this.status = status;
    }

    public String getrejected() {
        return this.rejected;
    }

    public void setrejected(String rejected) {
        this.rejected = rejected;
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

    /**
     * The reason accessors carry an extra underscore, unlike every other getter and setter in the
     * class.
     */
    public String get_rejected_reason() {
        return this.rejected_reason;
    }
    public void set_rejected_reason(String rejected_reason) {
        this.rejected_reason = rejected_reason;
    }
    
    @Override
    public String toString() {
        // The output starts with the ID glued to "Period# ", then gives title, qref_rejected and
        // status in that order. For recordId 5, strings "z" and qref values 2, it yields
        // "ID=5Period# z: z: z: 2: z: z: 2: zz". A null string prints as "null".
        return "ID=" + recordId
                 + "Period# " + getusername()+": "+getsource()
                 + ": " + gettitle() + ": " + getqref_rejected() + ": " + getstatus()
                 + ": " + getrejected() + ": " + getqref_chinese() + ": "
                 + getchinese()+ get_rejected_reason();
    }
}
