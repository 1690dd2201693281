/* Strings of the web pages in ko-kr, the web manifest's default locale (default-lang, default-country). */
