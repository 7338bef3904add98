// Stand-in for LiteSuits LiteOrm's AssignType: who gives the primary key (the stand-in keeps the field's value,
// or makes a key when it is empty).
package com.litesuits.orm.db.enums;

public enum AssignType {
    BY_MYSELF, AUTO_INCREMENT
}
