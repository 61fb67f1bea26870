/*
 * Plain bean for one leave request. Every one of the eighteen fields has a setter, but only eight
 * have getters, so the rest are set and carried along but cannot be read back through this class.
 * Because it is Serializable, a whole entry can be put in a Bundle or Intent extra. Fields never
 * set read as null, 0 or false.
 */
package dev.nullpointer.baktiattendance.model;

/**
 * One permission (ijin) entry, filled by the list screens from the server keys of the same names
 * (see HistoryIjinFragment) and read back by the adapters and forms.
 */
public class AttendanceReport implements java.io.Serializable {

    /**
     * Ids are kept as strings here, while department, employee and type codes are ints, so the
     * list code must convert each server value to the type its setter takes.
     */
    private String id;
    private String userId;
    private String nama;
    private int departemen;
    private int tipeIjin;
    private int jenisIjin;
    private String alasan;
    private String berkas;
    private String catatan;
    private boolean approval;
    private String approvalAt;
    private String createdAt;
    private String tglIjin;
    private String tglIjinSampai;
    private int pegawaiId;
    private String updatedAt;
    private int status;
    private String updatedUser;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public void setDepartemen(int departemen) {
        this.departemen = departemen;
    }

    public int getTipeIjin() {
        return tipeIjin;
    }

    public void setTipeIjin(int tipeIjin) {
        this.tipeIjin = tipeIjin;
    }

    public int getJenisIjin() {
        return jenisIjin;
    }

    public void setJenisIjin(int jenisIjin) {
        this.jenisIjin = jenisIjin;
    }

    public String getAlasan() {
        return alasan;
    }

    public void setAlasan(String alasan) {
        this.alasan = alasan;
    }

    public void setBerkas(String berkas) {
        this.berkas = berkas;
    }

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }

    /**
     * false both when the request is not approved and when approval was never set.
     */
    public boolean getApproval() {
        return approval;
    }

    public void setApproval(boolean approval) {
        this.approval = approval;
    }

    public void setApprovalAt(String approvalAt) {
        this.approvalAt = approvalAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * The start and end dates are kept as the strings the setters received; no parsing or ordering
     * check happens here.
     */
    public String getTglIjin() {
        return tglIjin;
    }

    public void setTglIjin(String tglIjin) {
        this.tglIjin = tglIjin;
    }

    public String getTglIjinSampai() {
        return tglIjinSampai;
    }

    public void setTglIjinSampai(String tglIjinSampai) {
        this.tglIjinSampai = tglIjinSampai;
    }

    public void setPegawaiId(int pegawaiId) {
        this.pegawaiId = pegawaiId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdatedUser(String updatedUser) {
        this.updatedUser = updatedUser;
    }
}
