/*
 * Maps one row of the Records_Rejected table through Sugar ORM. It keeps the same key, user,
 * source, status, title and chinese pair as a Records row. In place of the canton pair it has a
 * rejected text with its qref number, and it adds a rejected_reason string. Instances come from
 * the full constructor, or from the empty one plus setters, and are stored through the inherited
 * SugarRecord methods. Each accessor reads or writes one field without checks.
 */
package com.tortetor.database;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "Records_Rejected")
public class Records_rejected  extends SugarRecord {
	/**
	 * The column is unique and not null, so the table holds one row per recordId. This key is
	 * apart from the id that SugarRecord manages itself.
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
     * Sugar ORM uses this constructor to rebuild objects from stored rows. Unset ints stay 0 and
     * unset strings stay null.
     */
    public Records_rejected() {
    }

    public Records_rejected(int recordId,String username, String source, String status,String title, 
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
     * Only this pair of accessors has an underscore after get and set. Callers must use
     * get_rejected_reason and set_rejected_reason, not a name in the style of the others.
     */
    public String get_rejected_reason() {
        return this.rejected_reason;
    }
    public void set_rejected_reason(String rejected_reason) {
        this.rejected_reason = rejected_reason;
    }
    
    @Override
    public String toString() {
        // Title is printed before qref_rejected, and status after it, so the output order differs
        // from the field order. With recordId 3, every string "r" and both qref values 1, the
        // result is "ID=3Period# r: r: r: 1: r: r: 1: rr". The chinese text and the reason are
        // joined with no separator.
        return "ID=" + recordId
                 + "Period# " + getusername()+": "+getsource()
                 + ": " + gettitle() + ": " + getqref_rejected() + ": " + getstatus()
                 + ": " + getrejected() + ": " + getqref_chinese() + ": "
                 + getchinese()+ get_rejected_reason();
    }
}
