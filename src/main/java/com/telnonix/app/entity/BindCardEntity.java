/*
 * Holds a status code, a message and a list of bank cards, each with an id, account, bank name and
 * type, and a default flag.
 */
package com.telnonix.app.entity;

import java.util.List;

/**
 * 查询该用户银行卡的集合 实体类
 */
public class BindCardEntity {

    public int status;
    public String msg;
    public List<BindCard> cardList;

    public class BindCard {
        public int is_default_card;
        public String id;
        public String accountNo;
        public String bankName;
        public String bankType;
    }

}
