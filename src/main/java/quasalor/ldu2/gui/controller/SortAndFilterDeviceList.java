package quasalor.ldu2.gui.controller;

import java.net.InetAddress;
import java.util.Objects;

/**
 * The choices of the device list toolbar's filter and sort combo boxes and of the window's
 * network interface combo box. Each cell carries its choice and whether it is the checked one
 * (stat).
 */
public class SortAndFilterDeviceList {

    private SortAndFilterDeviceList() {
    }

    public enum FilterType {
        ALL("All devices"),
        SUPPORTED("Supported devices"),
        FAVORITE("Favorite devices");

        private final String text;

        FilterType(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public enum SortType {
        IP("IP address"),
        LABEL("Device label"),
        SERIAL("Serial number"),
        PRODUCT_NAME_IP("Product name, IP address"),
        PRODUCT_NAME_LABEL("Product name, device label");

        private final String text;

        SortType(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }

    public static class FilterCell {
        private final FilterType filterType;
        private final boolean stat;

        public FilterCell(FilterType filterType, boolean stat) {
            this.filterType = filterType;
            this.stat = stat;
        }

        public FilterType getFilterType() {
            return filterType;
        }

        public boolean getStat() {
            return stat;
        }
    }

    public static class SortCell {
        private final SortType sortType;
        private final boolean stat;

        public SortCell(SortType sortType, boolean stat) {
            this.sortType = sortType;
            this.stat = stat;
        }

        public SortType getSortType() {
            return sortType;
        }

        public boolean getStat() {
            return stat;
        }
    }

    /**
     * A null local address stands for every interface. Cells are equal by name and address, not
     * by stat, so the checked choice is found again in a rebuilt list.
     */
    public static class NetworkInterfaceCell {
        private final String name;
        private final InetAddress localAddress;
        private boolean stat;

        public NetworkInterfaceCell(String name, InetAddress localAddress, boolean stat) {
            this.name = name;
            this.localAddress = localAddress;
            this.stat = stat;
        }

        public String getName() {
            return name;
        }

        public InetAddress getLocalAddress() {
            return localAddress;
        }

        public boolean getStat() {
            return stat;
        }

        public void setStat(boolean stat) {
            this.stat = stat;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof NetworkInterfaceCell)) {
                return false;
            }
            NetworkInterfaceCell other = (NetworkInterfaceCell) o;
            return Objects.equals(name, other.name) && Objects.equals(localAddress, other.localAddress);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, localAddress);
        }
    }
}
