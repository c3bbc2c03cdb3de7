/*
 * Maps a row of the VersionKey table through Sugar ORM: an int key, a key name and three string
 * values. SugarActivity fills this table from About_db rows during the first-run fetch, creating
 * each row with the full constructor and saving it at once.
 */
package com.tortetor.database;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "VersionKey")
public class VersionKey  extends SugarRecord {
	/**
	 * Holds setting_key from the fetched rows, which are all above 200. The column is unique and
	 * separate from SugarRecord's id.
	 */
	@Column(name = "keyId", notNull = true, unique = true)
    private int keyId;
    @Column(name = "keyname")
    private String keyname;
    @Column(name = "value1")
    private String value1;
    @Column(name = "value2")
    private String value2;
    @Column(name = "value3")
    private String value3;
    
    public VersionKey() {
    }

    public VersionKey(int keyId,String keyname, String value1, String value2,String value3)
    { 
      this.keyId = keyId;
      this.keyname=keyname;	
      this.value1 =value1;	
      this.value2=value2;	
      this.value3 = value3;	
    }
 
    public int getkeyId() {
        return this.keyId;
    }
    public void setkeyId(int keyId) {
        this.keyId = keyId;
    }

    public String getkeyname() {
        return this.keyname;
    }

    public void setkeyname(String keyname) {
        this.keyname = keyname;
    }

    public String getvalue1() {
        return this.value1;
    }

    public void setvalue1(String value1) {
        this.value1 = value1;
    }

    public String getvalue2() {
        return this.value2;
    }

    public void setvalue2(String value2) {
        this.value2 = value2;
    }

    public String getvalue3() {
        return this.value3;
    }
    public void setvalue3(String value3) {
        this.value3 = value3;
    }

    @Override
    public String toString() {
        // For keyId 201, keyname "n" and values "a", "b" and "c", the result is "ID=201Period# n:
        // a: b: c: ". A null value prints as "null".
        return "ID=" + keyId
                 + "Period# " + getkeyname()+": "+getvalue1()
                 + ": " + getvalue2()+ ": " +getvalue3()+": ";
    }
}
