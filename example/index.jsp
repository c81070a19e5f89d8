<%@ taglib uri="http://cj.com/base64" prefix="b64" %>
<html>
<body>
<p>encode data "hello": <b64:encode data="hello"> </b64:encode></p>
<p>encode body "hello world": <b64:encode id="enc">
  hello world
</b64:encode><%= enc %></p>
<p>decode data "aGk=": <b64:decode data="aGk="> </b64:decode></p>
<p>decode body "aGVsbG8gd29ybGQ=": <b64:decode id="dec">
  aGVsbG8g
  d29ybGQ=
</b64:decode>${dec}</p>
</body>
</html>
