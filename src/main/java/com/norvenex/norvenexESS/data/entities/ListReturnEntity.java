package com.norvenex.norvenexESS.data.entities;

import java.util.ArrayList;

/**
 * A response that carries a list of subordinates. sublist stays null when the server sent none.
 */
public class ListReturnEntity extends Entity {

    public ArrayList<SubordinateEmployeeEntity> sublist;
}
