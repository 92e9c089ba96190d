/*
 * Holds a single resolution entry inside a LIST object, with index, name, size, frame rate and
 * type all stored as strings. It mirrors DeviceResolutionBean but has one Item instead of a list,
 * and all of its classes are Serializable.
 */
package com.calnobex.dashcam.Bean.Device;

import java.io.Serializable;

public class DeviceResolutionOneBean implements Serializable {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean implements Serializable {

        /**
         * This is one object, not a list, and it is null until setItem runs.
         */
        private ItemBean Item;

        public ItemBean getItem() {
            return Item;
        }

        public void setItem(ItemBean Item) {
            this.Item = Item;
        }

        public static class ItemBean implements Serializable {

            /**
             * Values that look numeric, such as Index and FrameRate, are kept as strings, so a
             * caller needing numbers must parse them and handle values that do not parse.
             */
            private String Index;
            private String Name;
            private String Size;
            private String FrameRate;
            private String Type;

            public String getFrameRate() {
                return FrameRate;
            }

            public String getIndex() {
                return Index;
            }

            public String getName() {
                return Name;
            }

            public String getSize() {
                return Size;
            }

            public String getType() {
                return Type;
            }

            public void setFrameRate(String FrameRate) {
                this.FrameRate = FrameRate;
            }

            public void setIndex(String Index) {
                this.Index = Index;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setSize(String Size) {
                this.Size = Size;
            }

            public void setType(String Type) {
                this.Type = Type;
            }
        }
    }
}
