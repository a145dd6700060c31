/*
 * Plain data holder for one textbook, and BookActivity turns it to and from JSON with JsonUtil.
 * Each field is public and has a matching getter and setter. Every field is a String, ids and
 * prices included, and each one starts non-null, as "" or "0".
 */
package com.brineria.rjbczbdc.book;

/**
 * A textbook as the server describes it and as it is kept in the prefs (JSON). The has_* flags
 * are "1" when the book has that part: exercises, spoken English, notes, point-reading lessons.
 */
public class Book {
    /**
     * The id is kept as text, but BookActivity parses it into an int for CurBook, so it has to
     * hold a decimal number.
     */
    public String id = "";
    public String name = "";
    public String grade = "";
    public String semester = "";
    public String publisher = "";
    public String sale_price = "";
    /**
     * The has_* flags start at "0", so a Book built without them counts as lacking those parts.
     */
    public String has_exe = "0";
    public String has_kouyu = "0";
    public String has_biji = "0";
    public String has_diandu = "0";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getGrade() { return grade; }
    public void setGrade(String grade) { this.grade = grade; }
    public String getSemester() { return semester; }
    public void setSemester(String semester) { this.semester = semester; }
    public String getPublisher() { return publisher; }
    public void setPublisher(String publisher) { this.publisher = publisher; }
    public String getSale_price() { return sale_price; }
    public void setSale_price(String sale_price) { this.sale_price = sale_price; }
    public String getHas_exe() { return has_exe; }
    public void setHas_exe(String has_exe) { this.has_exe = has_exe; }
    public String getHas_kouyu() { return has_kouyu; }
    public void setHas_kouyu(String has_kouyu) { this.has_kouyu = has_kouyu; }
    public String getHas_biji() { return has_biji; }
    public void setHas_biji(String has_biji) { this.has_biji = has_biji; }
    public String getHas_diandu() { return has_diandu; }
    public void setHas_diandu(String has_diandu) { this.has_diandu = has_diandu; }
}
