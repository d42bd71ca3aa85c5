// Stand-in for the in-house attribution SDK (com.yj.attribution), not in the registry: it keeps its ids and values locally and reports to no service.
package com.yj.attribution.network;

public enum HttpMethod { GET, POST }
