/*
 * Selects between production and test base URLs for the transaction proxy and the GTS service;
 * both getters read the static isProduction flag on each call.
 */
package com.solralio.infra.wizards;

public class Constants
{
    final static String PRODUCTION_SERVER_TRANSACTION_PROXY = "https://proxy.gateway.example";
    final static String PRODUCTION_SERVER_GTS = "https://api.gateway.example/";

    final static String TEST_SERVER_TRANSACTION_PROXY = "https://test.proxy.gateway.example";
    final static String TEST_SERVER_GTS = "https://test.api.gateway.example/";

    /**
     * Starts as production; any code can reassign it, and the next getter call picks up the
     * change.
     */
    public static boolean isProduction = true;


    public static String getServerTransactionProxyUrl()
    {
        return (isProduction ? PRODUCTION_SERVER_TRANSACTION_PROXY : TEST_SERVER_TRANSACTION_PROXY);
    }

    public static String getServerGtsUrl()
    {
        return (isProduction ? PRODUCTION_SERVER_GTS : TEST_SERVER_GTS);
    }

}
