/*
 * The header flag decides which fields matter: for a header row only data is filled, and for a
 * location row the location fields are. Six fields can be read back, while id and radius have
 * setters only.
 */
package dev.nullpointer.baktiattendance.model;

/**
 * One row of the attendance-location list: either a section header (only data is set, holding
 * the section name) or a location.
 */
public class LokasiAbsenItem {

    /**
     * Defaults to false, so a new item counts as a location until setHeader(true) is called.
     */
    private boolean header;
    private String id;
    /**
     * The section name for a header row.
     */
    private String data;
    private String deskripsi;
    /** "lat,lng", for example "-6.2,106.8". */
    private String latlong;
    private int radius;
    private String lokasi;
    private String address;

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public void setDeskripsi(String deskripsi) {
        this.deskripsi = deskripsi;
    }

    public String getLatlong() {
        return latlong;
    }

    public void setLatlong(String latlong) {
        this.latlong = latlong;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public String getLokasi() {
        return lokasi;
    }

    public void setLokasi(String lokasi) {
        this.lokasi = lokasi;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
