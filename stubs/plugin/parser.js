// Stand-in for the JS parser plug-in (a plain stand-in, served zipped by stubs/server through /config/ota/):
// get(request JSON) reads the source page through parser.Proxy.httpGet and answers
// {code, header, types, source{fmt:[{url,size,time}]}} from the page's <video data-fmt> tags.
function get(req) {
  var r = JSON.parse(String(req));
  var P = javaLoader.loadClass("com.zenrovel.module.video.parser.Proxy");
  var header = {"Referer": r.url};
  var page = String(P.getMethod("httpGet", java.lang.String, java.lang.String).invoke(null, r.url, JSON.stringify(header)));
  var re = /<video data-fmt="(\w+)" data-size="(\d+)" data-time="(\d+)" src="([^"]+)"/g, m, source = {}, types = [];
  while ((m = re.exec(page)) != null) {
    if (!source[m[1]]) { source[m[1]] = []; types.push(m[1]); }
    source[m[1]].push({url: m[4], size: parseInt(m[2]), time: parseInt(m[3])});
  }
  return JSON.stringify(types.length ? {code: 200, header: header, types: types, source: source} : {code: 404});
}
