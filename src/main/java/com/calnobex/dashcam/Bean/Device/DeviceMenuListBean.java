/*
 * Models a menu tree. LIST holds a CHK string and a list of items; each item has a command number,
 * a name and a MenuList whose options pair an int Index with a string Id. Every level implements
 * Serializable, so the whole tree can go through Java serialization as one object graph. Getters
 * hand back the stored references, so a list changed by a caller also changes the bean.
 */
package com.calnobex.dashcam.Bean.Device;

import java.io.Serializable;
import java.util.List;

public class DeviceMenuListBean implements Serializable {

    private LISTBean LIST;

    public LISTBean getLIST() {
        return LIST;
    }

    public void setLIST(LISTBean LIST) {
        this.LIST = LIST;
    }

    public static class LISTBean implements Serializable{

        private String CHK;
        /**
         * Java serialization of this field succeeds only if the runtime list type and its elements
         * are serializable; ItemBean is.
         */
        private List<ItemBean> Item;

        public String getCHK() {
            return CHK;
        }

        public List<ItemBean> getItem() {
            return Item;
        }

        public void setCHK(String CHK) {
            this.CHK = CHK;
        }

        public void setItem(List<ItemBean> Item) {
            this.Item = Item;
        }

        /**
         * None of these classes declares a serialVersionUID, so Java derives one from each class's
         * shape, and changing a class's fields changes that id.
         */
        public static class ItemBean implements Serializable{

            private int Cmd;
            private MenuListBean MenuList;
            private String Name;

            public int getCmd() {
                return Cmd;
            }

            public MenuListBean getMenuList() {
                return MenuList;
            }

            public String getName() {
                return Name;
            }

            public void setCmd(int Cmd) {
                this.Cmd = Cmd;
            }

            public void setMenuList(MenuListBean MenuList) {
                this.MenuList = MenuList;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public static class MenuListBean implements Serializable{
                private List<OptionBean> Option;

                public List<OptionBean> getOption() {
                    return Option;
                }

                public void setOption(List<OptionBean> Option) {
                    this.Option = Option;
                }

                public static class OptionBean implements Serializable{

                    /**
                     * Index is an int and Id is a string; nothing here links Index to a position
                     * in the Option list.
                     */
                    private int Index;
                    private String Id;

                    public String getId() {
                        return Id;
                    }

                    public int getIndex() {
                        return Index;
                    }

                    public void setId(String Id) {
                        this.Id = Id;
                    }

                    public void setIndex(int Index) {
                        this.Index = Index;
                    }
                }
            }
        }
    }
}
