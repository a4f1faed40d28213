package com.server.auditor.ssh.client.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one local database. Every table has the local key _id, the server key id_on_server and the
 * sync status; links to other rows are plain integer columns holding their _id.
 */
public class DbHelper extends SQLiteOpenHelper {

    public static final String NAME = "local.db";
    private static final int VERSION = 1;

    private static final String COMMON = "_id INTEGER PRIMARY KEY AUTOINCREMENT, id_on_server INTEGER, status INTEGER NOT NULL DEFAULT 0";

    private static final String[] TABLES = {
            "CREATE TABLE host_group (" + COMMON + ", title TEXT, parent_group_id INTEGER, ssh_config_id INTEGER, telnet_config_id INTEGER, is_shared INTEGER NOT NULL DEFAULT 0, sharing_mode TEXT, updated_at INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE host (" + COMMON + ", group_id INTEGER, ssh_config_id INTEGER, telnet_config_id INTEGER, is_shared INTEGER NOT NULL DEFAULT 0, title TEXT, address TEXT, port INTEGER, username TEXT, password TEXT, os_model_type TEXT, updated_at INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE ssh_config (" + COMMON + ", startup_snippet_id INTEGER)",
            "CREATE TABLE telnet_config (" + COMMON + ")",
            "CREATE TABLE identity (" + COMMON + ", ssh_key_id INTEGER, is_shared INTEGER NOT NULL DEFAULT 0, is_visible INTEGER NOT NULL DEFAULT 1)",
            "CREATE TABLE ssh_config_identity (" + COMMON + ", ssh_config_id INTEGER, identity_id INTEGER, is_shared INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE ssh_key (" + COMMON + ", label TEXT, passphrase TEXT, private_key TEXT, public_key TEXT, key_type TEXT, biometric_alias TEXT, is_shared INTEGER NOT NULL DEFAULT 0, date_time TEXT, updated_at TEXT)",
            "CREATE TABLE proxy (" + COMMON + ", identity_id INTEGER, is_shared INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE tag (" + COMMON + ", is_shared INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE tag_host (" + COMMON + ", tag_id INTEGER, host_id INTEGER, is_shared INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE snippet (" + COMMON + ", title TEXT, script TEXT, close_after_run INTEGER NOT NULL DEFAULT 0, is_shared INTEGER NOT NULL DEFAULT 0, package_id INTEGER, script_structure TEXT)",
            "CREATE TABLE snippet_host (" + COMMON + ", snippet_id INTEGER, host_id INTEGER)",
            "CREATE TABLE port_forwarding_rule (" + COMMON + ", host_id INTEGER, type TEXT, local_port INTEGER, host TEXT, remote_port INTEGER)",
            "CREATE TABLE known_host (" + COMMON + ", hostname TEXT, public_key TEXT)",
            "CREATE TABLE history (" + COMMON + ", created_at TEXT, hostname TEXT, port INTEGER, username TEXT, connection_type TEXT)",
            "CREATE TABLE chain_host (" + COMMON + ", host_id INTEGER, chained_host_id INTEGER)",
            "CREATE TABLE completion (" + COMMON + ", command TEXT)",
            "CREATE TABLE telnet_config_identity (" + COMMON + ", telnet_config_id INTEGER, identity_id INTEGER, is_shared INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE snippet_package (" + COMMON + ", label TEXT, is_shared INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE ssh_certificate (" + COMMON + ", material TEXT, key_id INTEGER, is_shared INTEGER NOT NULL DEFAULT 0)",
            "CREATE TABLE shortcuts_train (" + COMMON + ", keys TEXT, sort_order REAL)",
            "CREATE TABLE multi_key (" + COMMON + ", label TEXT)",
    };

    public DbHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : TABLES) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists so far.
    }
}
