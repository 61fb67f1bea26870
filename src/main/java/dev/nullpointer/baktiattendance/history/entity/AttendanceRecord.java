/*
 * Immutable value: all six fields are set once in the constructor and only getters follow. A shown
 * row therefore changes only by putting a new record in the adapter's list. Any string field may
 * be null, and LaporanAdapter then sets null text.
 */
package dev.nullpointer.baktiattendance.history.entity;

/**
 * One row of the attendance history (history_absen) shown by LaporanAdapter.
 */
public class AttendanceRecord {

    private String nama;
    private String departemen;
    /**
     * A double, which the adapter prints unformatted.
     */
    private double jarak;
    private String checktype;
    private boolean approval;
    private String waktu;

    public AttendanceRecord(String nama, String departemen, double jarak, String checktype,
                            boolean approval, String waktu) {
        this.nama = nama;
        this.departemen = departemen;
        this.jarak = jarak;
        this.checktype = checktype;
        this.approval = approval;
        this.waktu = waktu;
    }

    public String getNama() {
        return nama;
    }

    public String getDepartemen() {
        return departemen;
    }

    public double getJarak() {
        return jarak;
    }

    public String getChecktype() {
        return checktype;
    }

    public boolean isApproval() {
        return approval;
    }

    public String getWaktu() {
        return waktu;
    }
}
