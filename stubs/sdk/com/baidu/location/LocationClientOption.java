/*
 * Stand-in for the outside Baidu location SDK (no registry serves it): the options of a
 * LocationClient; the stand-in keeps them and reports the set location whatever they are.
 */
package com.baidu.location;

public class LocationClientOption {

    private boolean openGps;
    private String prodName;
    private String addrType;
    private String coorType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
