package net.nordetec.tule.model.mine;

// An appeal form; MineAppealActivity only creates it.
public class MineAppeal {

}
