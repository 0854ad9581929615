package org.wellato.qa.stargate.wrappers.handlers;

/**
 * This is just a child class of SgSPAHandler class.
 * All the logic is implemented in SgSPAHandler. This is implemented just to streamline the running of automation scripts in different platform.
 * android specific methods are to be implemented here.
 */
public class SgAndroidSPAHandler extends SgSPAHandler {

}
