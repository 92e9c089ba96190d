/*
 * Holds a list of resolution entries inside a LIST object; each entry gives an int index, a name,
 * a size string, an int frame rate and an int type. The classes are Serializable, so the list can
 * pass through Java serialization as one object graph.
 */
package com.calnobex.dashcam.Bean.Device;

import java.io.Serializable;
import java.util.List;

public class DeviceResolutionBean implements Serializable {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean implements Serializable{
        /**
         * The getter returns the stored list itself, and it is null until setItem runs.
         */
        private List<ItemBean> Item;

        public List<ItemBean> getItem() {
            return Item;
        }

        public void setItem(List<ItemBean> Item) {
            this.Item = Item;
        }

        public static class ItemBean implements Serializable{

            /**
             * Index, FrameRate and Type are ints here, unlike the all-string fields of
             * DeviceResolutionOneBean.ItemBean, so the two item types cannot be exchanged without
             * conversion.
             */
            private int Index;
            private String Name;
            private String Size;
            private int FrameRate;
            private int Type;

            public int getFrameRate() {
                return FrameRate;
            }

            public int getIndex() {
                return Index;
            }

            public String getName() {
                return Name;
            }

            public String getSize() {
                return Size;
            }

            public int getType() {
                return Type;
            }

            public void setFrameRate(int FrameRate) {
                this.FrameRate = FrameRate;
            }

            public void setIndex(int Index) {
                this.Index = Index;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setSize(String Size) {
                this.Size = Size;
            }

            public void setType(int Type) {
                this.Type = Type;
            }
        }
    }
}
